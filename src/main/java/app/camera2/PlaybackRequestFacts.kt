/*
 * Groups a camera id, an optional source string and an SD-card flag.
 */
package app.camera2

data class PlaybackRequestFacts(
    val cameraId: String,
    val cameraSource: String?,
    val onSdCard: Boolean,
)
