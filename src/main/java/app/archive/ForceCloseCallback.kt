/*
 * Finishes a forced session close. Both modes remove sessionId from pendingIds, so the id is
 * cleared whether the close threw or returned.
 */
package app.archive

import io.reactivex.Observable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Result handler of a forced session close. Mode 0 handles a failure, any other mode the server's reply;
 * a failed or rejected close is handed back to [eventSink] for a later retry.
 */
internal class ForceCloseCallback(
    val pendingIds: CopyOnWriteArrayList<String>,
    val sessionId: String,
    val eventSink: StreamSessions,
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
                eventSink.retryLater(listOf(sessionId))
                return Observable.empty<Any>()
            }
            else -> {
                val result = input as SessionCloseResult
                pendingIds.remove(sessionId)
                // An accepted reply only clears the id and sends no event.
                if (!result.confirmed) {
                    timber.log.Timber.w("forceSessionClose rejected code=%s", result.httpCode)
                    eventSink.retryLater(listOf(sessionId))
                }
                return Unit
            }
        }
    }
}
