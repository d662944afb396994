/*
 * Receives the notification-worthy moments of a record download: preparing, progress, result,
 * failure, deferral, and the dismissals. DownloadNotifier posts notifications for them;
 * DownloadNotificationSink ignores them.
 */
package app.download

import android.net.Uri
import app.camera2.RecordKey

interface DownloadNotificationListener {
    fun showPreparing(cameraId: String, key: RecordKey, timeoutMs: Long)

    fun showDownloading(cameraId: String, recordKey: RecordKey, fileName: String, bytesDownloaded: Long, totalBytes: Long?, percent: Int?)

    fun showResult(cameraId: String, key: RecordKey, uri: Uri?)

    fun showFailed(cameraId: String, key: RecordKey, reason: String?)

    fun showDeferred(cameraId: String, key: RecordKey, openGroup: Boolean)

    fun dismissActive(cameraId: String, key: RecordKey)

    fun dismissDeferred(cameraId: String, key: RecordKey)

    fun cancelDeferredFor(cameraId: String, key: RecordKey)

    fun cancelStale()
}
