/*
 * The preparing timeout of one record download (kind 11, scheduled by DownloadManager2.scheduleAfter
 * for the rest of the stale window): when it fires and the stored record for the cell is still
 * PREPARING and not tombstoned, the session is failed as timed out; any later state leaves it alone.
 */
package task

import app.archive.StoredDownloadSession
import app.camera2.PlayerState
import app.download.DownloadManager2

class SessionTask(
    val manager: DownloadManager2,
    val record: StoredDownloadSession,
    val cellKey: String,
    val kind: Int,
) : Runnable {

    override fun run() {
        val current = manager.sessionStore.find(record.startTime, record.endTime, record.cameraId) ?: return
        if (current.tombstone || current.state != PlayerState.PREPARING) return
        timber.log.Timber.w("preparing timeout cameraId=%s key=%s", record.cameraId, cellKey)
        manager.failSession(record.cameraId, current.toRecordKey(), null, "preparing_timeout")
    }
}
