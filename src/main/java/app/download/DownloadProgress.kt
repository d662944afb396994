package app.download

import android.net.Uri
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState

data class DownloadProgress(
    val state: DownloadState,
    val bytesDownloaded: Long = 0L,
    val totalBytes: Long? = null,
    val percent: Int? = null,
    val outputUri: Uri? = null,
    val error: Throwable? = null
) {
    companion object {
        /** The same status with another state, as the scheduler publishes a launch. */
        @JvmStatic
        fun withState(status: DownloadProgress, state: DownloadState): DownloadProgress = status.copy(state = state)
    }
}
