/*
 * Outcome callbacks of posting a support ticket (the kind-13 role of ScreenController).
 * TicketPostObserver (app.chat) hands the created ticket's id to onCreated, or runs onError when the ticket
 * was rejected or the request failed; once the log file is uploaded, or skipped because it is
 * empty, onLogHandled runs.
 */
package app.camera3

import timber.log.Timber

class TicketCallbacks(
    val onLogHandled: () -> Any?,
    val onFailed: () -> Any?,
    val onCreated: (Any?) -> Any?,
) {
    /** The log upload ended, with success or failure (TicketLogConsumer). */
    fun runAction() {
        onLogHandled()
    }

    /** The log file was empty, so nothing was uploaded. */
    fun skipLogUpload() {
        onLogHandled()
    }

    fun onError(e: Throwable) {
        Timber.e(e, "postTicket onError")
        onFailed()
    }
}
