/*
 * Handles clicks on the camera room screen buttons: mode 0 opens room creation for the current
 * camera, and any other mode starts saving the chosen room.
 */
package app.camera.settings

import android.view.View
import androidx.core.os.bundleOf
import app.camera3.ActionDispatcher
import app.dispatch6.ScreenCallback
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.feature.camera.ui.settings.CameraRoomFragment

/**
 * Shared click listener for camera room buttons.
 * mode 0: create room
 * other: save
 */
class CameraRoomClickListener(
    private val fragment: CameraRoomFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> { // create room
                val cameraId = fragment.cameraId
                // The camera id travels to the creation screen in the bundle under the key
                // camera_id.
                fragment.navigateToScreen(
                    CameraCommand.CAMERA_ROOM_CREATE,
                    bundleOf("camera_id" to cameraId)
                )
            }
            else -> { // save
                val binding = fragment.vb
                // Loading is shown before the save is registered. The activity cast throws
                // ClassCastException unless the host is a CameraDetailsActivity.
                binding.saveButton.showLoading()
                (fragment.requireActivity() as CameraDetailsActivity).backPressHandler.register(
                    fragment.cameraId,
                    fragment.selectedRoomTag,
                    ActionDispatcher(26, fragment),
                    ScreenCallback(13, fragment)
                )
            }
        }
    }
}
