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
    /** A failed or stopped status as the session emitter builds it: the cause given as throwable. */
    constructor(state: DownloadState, bytesDownloaded: Long = 0L, totalBytes: Long? = null, throwable: Throwable?) :
        this(state, bytesDownloaded, totalBytes, null, null, throwable)

    /** bytesDownloaded under the name the download manager's cell states read. */
    val fetchedBytes: Long get() = bytesDownloaded

    companion object {
        /** The same status with another state, as the scheduler publishes a launch. */
        @JvmStatic
        fun withState(status: DownloadProgress, state: DownloadState): DownloadProgress = status.copy(state = state)
    }
}
