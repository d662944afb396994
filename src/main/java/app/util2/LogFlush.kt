/*
 * Waits until every planted log tree that buffers its writes (the file logger) has written what
 * it queued, so a log file handed on, e.g. attached to a support ticket, is complete.
 */
package app.util2

import java.io.Flushable
import timber.log.Timber

fun flushLogs() {
    Timber.forest().filterIsInstance<Flushable>().forEach { it.flush() }
}
