/*
 * Decides whether a failed offer is tried again. Mode 0 hands the error stream a mode 1 copy of
 * this handler that shares the same two counters, so attempt budgets add up across every failure
 * in one chain. Mode 1 charges the error to a counter, increments it and turns the count into a
 * delayed retry or a re-raised error.
 */
package app.archive

import app.session.DeviceRepository as RetryPolicy
import app.adapter.RetryStep
import app.ui.events.DeferredAction
import app.camera2.NoRetry
import app.camera2.Retry
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.TimeUnit
import retrofit2.HttpException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Retry handler for offer failures. Mode 0 wraps the error stream; any other mode maps one error
 * either to a retry signal or to the error itself.
 */
internal class SdpRetryHandler(
    val primarySignalingUrl: RetryPolicy,
    val slotAttempts: AtomicInteger,
    val transportAttempts: AtomicInteger,
    val networkAvailable: () -> Boolean,
    private val mode: Int,
) : (Any?) -> Any {

    override fun invoke(input: Any?): Any {
        return when (mode) {
            0 -> {
                val errors = input as Observable<*>
                errors.flatMap(ProgressListener(
                    SdpRetryHandler(primarySignalingUrl, slotAttempts, transportAttempts, networkAvailable, 1),
                    10,
                ), Int.MAX_VALUE)
            }
            else -> triggerRetry(input as Throwable)
        }
    }

    /** Retry signal (emitted value is ignored; only "fire again" matters). */
    private fun triggerRetry(error: Throwable): Any {
        // 403 and 400 with the flag set count against the slot budget, everything else against transport.
        val counter = if (error is HttpException) {
            // The session info is read again below for the decision, using the same rules.
            val info = RetryPolicy.toSessionInfo(error)
            when (info.httpCode) {
                403 -> slotAttempts
                else -> when {
                    info.turnFailure && info.httpCode == 400 -> slotAttempts
                    else -> transportAttempts
                }
            }
        } else {
            transportAttempts
        }

        // The incremented value is the 1-based attempt number behind every limit below: the third
        // 403 gives attempt 3 and is still retried, while the fourth is refused.
        val attempt = counter.incrementAndGet()
        val recover = DeferredAction(attempt, error)

        val canRetry = primarySignalingUrl.canRetry
        val decision = if (error is IOException) {
            // IO errors retry at once, at most three times, and only while canRetry allows.
            if (canRetry.invoke() && attempt <= 3) Retry(0L) else NoRetry
        } else if (error is HttpException) {
            val info = RetryPolicy.toSessionInfo(error)
            val retryAllowed = canRetry.invoke()
            val code = info.httpCode
            // A 403 ignores canRetry; attempts 1 to 3 wait 2000, 4000 and 6000 ms.
            if (code == 403) {
                // Back off linearly: 2 s per attempt.
                if (attempt <= 3) Retry(attempt * 2000L) else NoRetry
            } else if (info.turnFailure && code == 400) {
                // A 400 with turnFailure set gets a single immediate retry.
                if (attempt <= 1) Retry(0L) else NoRetry
            } else if (retryAllowed && attempt <= 3) {
                Retry(0L)
            } else {
                NoRetry
            }
        } else {
            // Errors of any other type are never retried.
            NoRetry
        }

        return when (decision) {
            is Retry -> {
                // When networkAvailable reports true, recover runs at once and the computed delay
                // is not used.
                if (networkAvailable.invoke()) {
                    recover()!!
                } else {
                    val delay = decision.delayMs
                    timber.log.Timber.w("SDP retry attempt=%d delayMs=%d", attempt, delay)
                    // Otherwise the delay goes to ze.h.o, and its result is chained to a RetryStep
                    // that holds networkAvailable and recover.
                    Observable.timer(delay, TimeUnit.MILLISECONDS)
                        .flatMap(ProgressListener(RetryStep(networkAvailable, 15, recover), 11), Int.MAX_VALUE)
                }
            }
            else -> Observable.error<Any>(error)
        }
    }
}
