/*
 * The error handler of one cell's download progress observer (DownloadManager2.startSession): an
 * error from the session's progress stream fails the cell's stored session with the error as
 * reason, which also drops the observer, the timers and the notifications of the cell.
 */
package app.download

import app.camera2.RecordKey
import io.reactivex.functions.Consumer

class CardViewHolder(
    val cellKey: String,
    val manager: DownloadManager2,
    val cameraId: String,
    val startTime: Long,
    val endTime: Long,
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        timber.log.Timber.e(error, "download progress failed cell=%s", cellKey)
        val record = manager.sessionStore.find(startTime, endTime, cameraId)
        val recordKey = record?.toRecordKey() ?: RecordKey(startTime, endTime, null)
        manager.failSession(cameraId, recordKey, error, "http_failed")
    }
}
