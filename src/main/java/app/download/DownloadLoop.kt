/*
 * The drain pass of a DownloadManager3 (manager.loop, as DownloadStarter reads it). drainQueue
 * makes it active; DownloadStarter.startPending launches downloads only while it is active and
 * finishes it once the scheduler has nothing more to start. signal wakes whoever waits for a
 * launch.
 */
package app.download

import java.util.concurrent.atomic.AtomicBoolean

class DownloadLoop {

    val isActive = AtomicBoolean(false)

    /** Activates the pass; false when one is already active. */
    fun begin(): Boolean = isActive.compareAndSet(false, true)

    fun finish() = isActive.set(false)

    /** Called after each launch. */
    fun signal() {
        synchronized(this) {
            (this as Object).notifyAll()
        }
    }
}
