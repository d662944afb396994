/*
 * A tap on a camera cell or on the panel's preview: the camera goes to whoever opens it, the
 * camera panel (CameraPanelView.showCamera) or the camera list's host (onCameraClick).
 */
package app.camera.ui

import app.camera.model.CameraSummary

fun interface CameraOpenCallback {
    fun onEvent(summary: CameraSummary)
}
