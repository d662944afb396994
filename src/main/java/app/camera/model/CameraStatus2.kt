/*
 * Availability of a camera in the cameras list.
 */
package app.camera.model

enum class CameraStatus2 {
    ONLINE,
    INITIALIZING,
    OFFLINE,
}
