/*
 * Finishes a forced session close. Both modes remove sessionId from pendingIds, so the id is
 * cleared whether the close threw or returned.
 */
package app.archive

import com.google.android.gms.internal.measurement.v4_2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Result handler of a forced session close. Mode 0 handles a failure, any other mode the server's reply;
 * a failed or rejected close is reported to [eventSink].
 */
internal class ForceCloseCallback(
    val pendingIds: CopyOnWriteArrayList<String>,
    val sessionId: String,
    val eventSink: v4_2,
    private val mode: Int,
) : (Any?) -> Any {

    override fun invoke(input: Any?): Any {
        when (mode) {
            0 -> {
                val e = input as Throwable
                timber.log.Timber.w(e, "forceSessionClose failed")
                // The id is removed before the failure is reported, so it is already gone when the
                // event is sent.
                pendingIds.remove(sessionId)
                eventSink.m(p8.f_2.H(sessionId))
                return mf.s_2.a
            }
            else -> {
                val result = input as SessionCloseResult
                pendingIds.remove(sessionId)
                // An accepted reply only clears the id and sends no event.
                if (!result.accepted) {
                    timber.log.Timber.w("forceSessionClose rejected code=%s", result.code)
                    eventSink.m(p8.f_2.H(sessionId))
                }
                return Unit
            }
        }
    }
}
