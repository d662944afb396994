/*
 * Outcome callbacks of the legacy ticket request (the kind-25 role of DispatchHandler): onRejected
 * runs when the server turns the ticket down or the request fails, onAccepted when it is taken.
 */
package app.common

import timber.log.Timber

class ResultCallbacks(
    val onRejected: () -> Any?,
    val onAccepted: () -> Any?,
) {
    fun onError(e: Throwable) {
        Timber.e(e, "postTicketOld onError")
        onRejected()
    }
}
