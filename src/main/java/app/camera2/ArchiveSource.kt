/*
 * Pairs an archive URL with a cloud SD recording flag.
 */
package app.camera2

data class ArchiveSource(
    val archiveUrl: String,
    val cloudSdRecording: Boolean,
)
