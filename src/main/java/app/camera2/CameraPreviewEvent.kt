/*
 * Tells that the preview image of one camera was updated.
 */
package app.camera2

data class CameraPreviewEvent(val cameraId: String)
