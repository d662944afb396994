/*
 * Checks DownloadScheduler.pickNext, which chooses QUEUED downloads to fill the slots left free by
 * running ones. Entries flagged as in the one named "cancelled" or "started" are skipped, and the
 * rest are picked in ascending order of their third field.
 */
package app.eventutil

import app.camera2.QueuedDownload
import app.camera2.TaskState
import org.junit.Assert.assertEquals
import org.junit.Test

class DownloadSchedulerTest {

    @Test
    fun picksOldestQueuedTasksUpToFreeSlots() {
        val tasks = listOf(
            QueuedDownload("late", TaskState.QUEUED, 5, false, false),
            QueuedDownload("running", TaskState.RUNNING, 1, false, true),
            QueuedDownload("cancelled", TaskState.QUEUED, 0, true, false),
            QueuedDownload("started", TaskState.QUEUED, 2, false, true),
            QueuedDownload("deferred", TaskState.DEFERRED, 3, false, false),
            QueuedDownload("early", TaskState.QUEUED, 4, false, false),
            QueuedDownload("latest", TaskState.QUEUED, 6, false, false),
        )

        // Trace: 3 slots minus 1 running leaves 2. The eligible entries are early(4), late(5) and
        // latest(6), so early and late are picked.
        assertEquals(listOf("early", "late"), DownloadScheduler.pickNext(tasks, 1, 3))
        // With 3 running out of 3 slots, nothing is picked.
        assertEquals(emptyList<String>(), DownloadScheduler.pickNext(tasks, 3, 3))
    }
}
