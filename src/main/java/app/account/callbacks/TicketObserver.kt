/*
 * Observes the legacy ticket request (the POST_TICKET_OLD role of ResponseCallback). A 200 answer
 * goes to the callbacks' accepted or rejected action by whether it counts as successful; any other
 * code, or a failed request, goes to their onError.
 */
package app.account.callbacks

import app.common.ResultCallbacks
import io.reactivex.observers.DisposableObserver
import retrofit2.Response
import timber.log.Timber

class TicketObserver(val callbacks: ResultCallbacks) : DisposableObserver<Response<Void>>() {

    override fun onNext(response: Response<Void>) {
        val code = response.code()
        if (code == 200) {
            if (!response.isSuccessful) {
                Timber.w("postTicketOld rejected, code=%s", code)
                callbacks.onRejected()
            } else {
                Timber.d("postTicketOld completed, code=%s", code)
                callbacks.onAccepted()
            }
        } else {
            callbacks.onError(Throwable(response.message()))
        }
    }

    override fun onError(e: Throwable) {
        callbacks.onError(e)
    }

    override fun onComplete() {}
}
