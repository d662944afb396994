/*
 * Runs the periodic upkeep for DownloadManager3, chosen by kind: 0 runs a watchdog pass, and any
 * other value sweeps stale pending MediaStore rows. The watchdog reads the manager's shared
 * sessions map and stops stalled running sessions under each session's own lock, the same lock the
 * manager uses for its state changes. The sweep only queries and deletes rows through the app's
 * ContentResolver. Each run is self-contained, so the task can be scheduled repeatedly with no
 * setup.
 */
package app.download

import app.logging.Logger3 as Logger
import android.net.Uri
import android.provider.MediaStore
import app.adapter.ItemMatcher
import app.eventing.TimeWindowFunction
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState

class MaintenanceTask(
    private val manager: DownloadManager3,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> watchdogTick(manager)
            else -> sweepOrphanPending(manager)
        }
    }

    /** Drops expired sessions and aborts running downloads whose heartbeat is overdue. */
    private fun watchdogTick(manager: DownloadManager3) {
        val now = System.currentTimeMillis()
        val predicate = TimeWindowFunction(now, 2)
        // Entries are removed by a matcher built around a predicate fixed at this pass's
        // timestamp, so every entry is judged against the same instant.
        manager.sessions.entries.removeIf(ItemMatcher(7, predicate))
        manager.sessions.values.forEach { session ->
            synchronized(session) {
                // Sessions that are not running, were cancelled by the user or have already
                // finished are left alone.
                if (session.state != DownloadState.Running || session.cancelled.get() || session.isFinished()) {
                    return@forEach
                }
                if (!DownloadNotificationSink.isDue(session.lastHeartbeat, now)) return@synchronized
                // The abort flag is set before the call is cancelled and the worker interrupted,
                // so the worker can tell a watchdog abort apart from a user cancel, which sets the
                // cancelled flag instead.
                session.abortRequested.set(true)
                session.call?.cancel()
                session.worker?.interrupt()
            }
        }
    }

    /** Deletes pending video/mp4 download rows that were added more than a day ago. */
    private fun sweepOrphanPending(manager: DownloadManager3) {
        val ctx = manager.fileStore.context
        val resolver = ctx.contentResolver
        // The cutoff is 24 hours in milliseconds before now.
        val staleBefore = System.currentTimeMillis() - 86_400_000L
        val projection = arrayOf(
            MediaStore.Downloads._ID,
            MediaStore.Downloads.DATE_ADDED,
            MediaStore.Downloads.IS_PENDING
        )
        // Any failure in the query or the cursor loop is logged and ends this sweep without
        // throwing, so the scheduler thread never sees the exception.
        try {
            val cursor = resolver.query(
                MediaStore.setIncludePending(MediaStore.Downloads.EXTERNAL_CONTENT_URI),
                projection,
                "${MediaStore.Downloads.IS_PENDING}=1 AND ${MediaStore.Downloads.MIME_TYPE}=?",
                arrayOf("video/mp4"),
                null
            ) ?: return
            cursor.use { c ->
                val idCol = c.getColumnIndexOrThrow(MediaStore.Downloads._ID)
                val dateCol = c.getColumnIndexOrThrow(MediaStore.Downloads.DATE_ADDED)
                while (c.moveToNext()) {
                    // DATE_ADDED is stored in seconds, so it is scaled to milliseconds first. For
                    // example, a row added 30 hours ago falls below the cutoff and is deleted,
                    // while one added 2 hours ago is skipped.
                    if (c.getLong(dateCol) * 1000L > staleBefore) continue
                    val id = c.getLong(idCol)
                    val uri = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id.toString())
                    if (uri != null) {
                        try {
                            ctx.contentResolver.delete(uri, null, null)
                        } catch (e: Exception) {
                            // A failed delete is logged and the loop continues with the next row.
                            Logger.error(e, "MediaStore delete failed")
                        }
                    }
                    Logger.info("swept orphan pending MediaStore row id=%s", id)
                }
            }
        } catch (e: Exception) {
            Logger.error(e, "sweepOrphanPending failed")
        }
    }
}
