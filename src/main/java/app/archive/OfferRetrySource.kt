/*
 * The offer source of OfferSender.scheduleOffer, deferred: each call wraps the prepared source in
 * retryWhen with fresh transport and slot counters, so the retry budgets start at zero for every
 * subscription. The retry handler runs in mode 0 (it receives the error stream) behind
 * ProgressListener kind 9. This is MultiTaskCallable's mode 0, the one mode a caller of this
 * version creates besides the LAN probe (LocalCenterDiscovery runs its lanProbe itself).
 */
package app.archive

import app.session.DeviceRepository as RetryPolicy
import io.reactivex.Observable
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicInteger

internal class OfferRetrySource(
    val offerSignal: Observable<*>,
    val slotAdmission: RetryPolicy,
    val networkAvailable: () -> Any?,
) : Callable<Observable<Any?>> {

    @Suppress("UNCHECKED_CAST")
    override fun call(): Observable<Any?> {
        val networkAvailable = networkAvailable as () -> Boolean
        val transportAttempts = AtomicInteger()
        val slotAttempts = AtomicInteger()
        val networkProbe = ProgressListener(
            SdpRetryHandler(slotAdmission, slotAttempts, transportAttempts, networkAvailable, 0),
            9,
        )
        return offerSignal.retryWhen(networkProbe) as Observable<Any?>
    }
}
