/*
 * Records one new string value for one named state of one camera.
 */
package app.camera2

data class CameraStateChanged(
    val cameraId: String,
    val stateName: String,
    val newValue: String
)
