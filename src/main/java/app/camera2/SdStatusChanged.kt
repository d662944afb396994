/*
 * Reports a new SD status name for one camera.
 */
package app.camera2

data class SdStatusChanged(val cameraId: String, val statusName: String)
