/*
 * Picks the record downloads to start next from a snapshot of the tasks: queued ones that are
 * neither started nor cancelled, in the order they were queued, no more than the free slots.
 */
package app.eventutil

import app.camera2.QueuedDownload
import app.camera2.TaskState

object DownloadScheduler {

    @JvmStatic
    internal fun pickNext(tasks: List<QueuedDownload>, active: Int, maxParallel: Int): List<String> {
        val free = maxParallel - active
        if (free <= 0) return emptyList()
        return tasks
            .filter { it.state == TaskState.QUEUED && !it.started && !it.cancelled }
            .sortedBy { it.enqueueSeq }
            .take(free)
            .map { it.sessionId }
    }
}
