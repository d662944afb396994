/*
 * State of a camera's live view, as the player's stub renderer shows it.
 */
package app.camera.model

enum class CameraState {
    CAMERA_IDLE,
    CAMERA_ONLINE,
    CAMERA_OFF,
    CAMERA_DISCONNECTED,
    CAMERA_STREAM_TIMEOUT,
    CAMERA_ERROR,
}
