package app.camera2

/** Per-cell archive download state. */
data class CellDownloadState(
    val state: PlayerState,
    val percent: Int? = null,
    val bytesDownloaded: Long = 0L,
    val totalBytes: Long? = null
)
