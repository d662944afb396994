/*
 * Error path of a subscription renewal or auto-renewal change: logs the failure and hands the
 * throwable to the screen's error callback. Written from its callers (PaymentDetailsClickListener,
 * app.dispatch6.PaymentDetailsAction); it was two kinds (17, 21) of the merged
 * app.chat.ActionDispatcher.
 */
package app.payment

import app.logging.Logger3
import io.reactivex.functions.Consumer

/** Logs the renewal error and passes it on to [callback]. */
class RenewalErrorForwarder(private val callback: (Any?) -> Any?) : (Any?) -> Any?, Consumer<Throwable> {
    override fun invoke(value: Any?): Any? {
        val throwable = value as Throwable?
        Logger3.debug("Error renewing subscription %s", throwable)
        callback.invoke(throwable!!)
        return Unit
    }

    override fun accept(throwable: Throwable) {
        invoke(throwable)
    }
}
