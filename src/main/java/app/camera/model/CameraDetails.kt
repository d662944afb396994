/*
 * What the camera details screen was opened for, read from the launching intent: the camera id
 * and title, and the open mode (live view, archive playback from a link, or a settings page).
 * AppHelper.parseCameraDetails builds it; the details screen reads it as its launch arguments.
 */
package app.camera.model

class CameraDetails(
    val cameraId: String,
    val cameraTitle: String,
    val mode: CameraOpenMode,
) {
    /** The open mode under the name the details screen reads it by. */
    val action: CameraOpenMode
        get() = mode
}

sealed interface CameraOpenMode

/** Archive playback of the recording at link, from startTime. */
class ArchiveOpenMode(val link: String, val startTime: String) : CameraOpenMode

/** A settings page, by its CameraSettingsPage name. */
class SettingsOpenMode(val screen: String) : CameraOpenMode

/** Live view. */
object LiveOpenMode : CameraOpenMode
