/*
 * Hands the clicked camera to the holder's callbacks. Written from its caller; it was kind 3 of the
 * merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.camera.ui

import android.view.View
import app.camera.model.CameraSummary

/** Hands the clicked camera to the holder's callbacks. */
class CameraSummaryClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val cameraViewHolder = target as CameraViewHolder
        val cameraSummary = argument as CameraSummary
        // The holder's callbacks open the camera.
        cameraViewHolder.callbacks?.onEvent(cameraSummary)
    }
}
