/*
 * Holds what one download needs: source URL, file name, optional expected size, camera and record.
 */
package app.download

data class DownloadRequest(
    val url: String,
    val fileName: String,
    val expectedSizeBytes: Long?,
    val cameraId: String,
    val recordKey: String,
)
