/*
 * The progress reporter of a DownloadManager3 (manager.progress, kind 12): the download worker
 * hands it the running session after each reporting interval, and it sends the session's byte
 * count, expected size and percent to the manager as a Running status.
 * Kind 16 (CameraBaseFragment.backCallbacks) has no manager: it only holds the wizard step's
 * registered back callback in callback.
 */
package app.dispatch4

import app.download.DeviceState
import app.download.DownloadManager3
import app.download.DownloadProgress
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState

class TaggedDispatcher(val kind: Int, val manager: DownloadManager3?) : (DeviceState) -> Unit {

    constructor(kind: Int) : this(kind, null)

    /** Kind 16: the back callback currently registered, or null. */
    @JvmField
    var callback: Any? = null

    override fun invoke(session: DeviceState) {
        val manager = manager ?: return
        val total = session.totalBytes
        val done = session.downloadedBytes
        manager.updateStatus(session, DownloadProgress(DownloadState.Running, done, total, percentOf(done, total)))
    }

    companion object {
        /** Whole percent of total, or null when the size is unknown; 50 of 200 bytes gives 25. */
        @JvmStatic
        fun percentOf(done: Long, total: Long?): Int? =
            if (total != null && total > 0L) ((done * 100L) / total).toInt().coerceIn(0, 100) else null
    }
}
