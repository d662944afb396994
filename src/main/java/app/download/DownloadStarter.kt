/*
 * Starts the queued record downloads of a DownloadManager3 (the kind-7 download-scheduler role of
 * app.camera3.ScreenController, which the manager keeps as controller). It counts the downloads it
 * launches and asks DownloadScheduler for the next one from plain snapshots of the tasks.
 */
package app.download

import app.camera2.DownloadPhase
import app.camera2.DownloadSnapshot
import app.eventutil.DownloadScheduler
import app.lifecycle.DownloadRunnable
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import app.download.DeviceState as DownloadTask

class DownloadStarter(val manager: DownloadManager3) {

    /** The downloads startPending launched that have not finished yet. */
    val activeCount = AtomicInteger(0)

    /** The queue's names as DownloadManager2 enqueues through it: its manager, the enqueue counter, the next start. */
    val owner: DownloadManager3 get() = manager
    val sequence = AtomicLong(0L)
    fun dispatchNext() = drainQueue()

    /** Starts the queued downloads the scheduler picks next, in a fresh pass of the manager's loop. */
    fun drainQueue() {
        manager.loop.begin()
        startPending()
    }

    /**
     * Runs under the manager's lock and only while its loop is active. It repeatedly asks
     * DownloadScheduler for the next task, using fresh snapshots, the active count and
     * maxParallel, and finishes the loop once no id comes back. Ids without a task are skipped,
     * tasks are failed with "no_network" while offline, and the compareAndSet on started keeps an
     * already started task from launching twice.
     */
    fun startPending() {
        synchronized(manager) {
            if (manager.loop.isActive.get()) {
                while (true) {
                    val id = DownloadScheduler.pickNext(snapshots(), activeCount.get(), manager.maxParallel).firstOrNull() as String?
                    if (id == null) {
                        manager.loop.finish()
                        return
                    }
                    val task = manager.tasks[id] ?: continue
                    if (!manager.hasNetwork()) {
                        manager.fail(task, "no_network")
                        continue
                    }
                    // A launch increments the active count and the attempt number, records the
                    // start time and clears cancellation. Under the task's own lock it runs
                    // cleanUp when needsCleanup is set and clears the failure. It then publishes
                    // Running, signals the loop and executes a DownloadRunnable tagged with this
                    // attempt.
                    if (task.started.compareAndSet(false, true)) {
                        activeCount.incrementAndGet()
                        val attempt = task.attempts.incrementAndGet()
                        task.startedAt = System.currentTimeMillis()
                        task.cancelled.set(false)
                        synchronized(task) {
                            if (task.needsCleanup) {
                                manager.cleanUp(task)
                                task.needsCleanup = false
                            }
                            task.failure = null
                        }
                        manager.publish(task, DownloadStatus.withState(task.status, DownloadState.Running))
                        manager.loop.signal()
                        manager.executor.execute(DownloadRunnable(this, task, attempt, 2))
                    }
                }
            }
        }
    }

    /**
     * Copies each task's id, phase, queue sequence, cancelled and started flags into plain values, so
     * the scheduler works from one consistent picture while tasks keep changing.
     */
    internal fun snapshots(): ArrayList<DownloadSnapshot> {
        val tasks = manager.tasks.values
        val list = ArrayList<DownloadSnapshot>(tasks.size)
        for (task in tasks) {
            list.add(DownloadSnapshot(task.id, phaseOf(task), task.sequence, task.cancelled.get(), task.started.get()))
        }
        return list
    }

    companion object {
        @JvmStatic
        fun stateOf(task: DownloadTask): DownloadPhase = phaseOf(task)

        @JvmStatic
        fun phaseOf(task: DownloadTask): DownloadPhase {
            if (task.isTerminal()) {
                return DownloadPhase.TERMINAL
            }
            if (task.state == DownloadState.Running) {
                return DownloadPhase.RUNNING
            }
            if (task.state == DownloadState.Deferred) {
                return DownloadPhase.DEFERRED
            }
            return DownloadPhase.QUEUED
        }
    }
}
