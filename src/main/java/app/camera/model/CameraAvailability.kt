/*
 * Availability of a camera in the cameras list.
 */
package app.camera.model

enum class CameraAvailability {
    ONLINE,
    INITIALIZING,
    OFFLINE,
}
