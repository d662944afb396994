package app.camera.settings

/**
 * A lightweight container for archive control options.
 *
 * @param dvrDepth Depth of video archive.
 * @param eventLifetime Lifetime of video archive events.
 * @param recordModeName Name of the recording mode (optional).
 * @param recordLocationName Name of the recording location (optional).
 */
data class CameraArchiveOptions(
    val dvrDepth: Int,
    val eventLifetime: Int,
    val recordModeName: String = "",
    val recordLocationName: String = "",
)
