/*
 * Download status update for a camera record; only recordId may be null.
 */
package app.camera2

data class RecordDownloadUpdate(
    val cameraId: String,
    val recordId: String?,
    val status: String,
    val recordUrl: String,
    val recordName: String
) {
    /** The record's address and file name under the names the download manager reads. */
    val url: String get() = recordUrl
    val fileName: String get() = recordName
}
