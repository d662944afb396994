/*
 * The camera settings' delete button: asks to confirm removing the camera, whose right-hand
 * button deletes it (CameraSettingsAction kind 3). Written from CameraSettingsFragment, its
 * caller; it was one branch (6) of the merged app.audio.ActionClickListener, whose gate on a
 * house flag (host.houseViewModel.house.houseAccesses2) reads members that exist nowhere and is
 * left out.
 */
package org.cyberix.android.feature.camera.ui.settings

import app.camera.settings.CameraSettingsAction
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R

/** Builds the removal confirmation dialog of [fragment] and shows it. */
class RemoveCameraClickListener(private val fragment: CameraSettingsFragment) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val title = fragment.getString(R.string.remove_camera)
        val message = fragment.getString(R.string.remove_camera_confirmation)
        val cancelText = fragment.getString(R.string.feature_camera_cancel2)
        val deleteText = fragment.getString(R.string.feature_camera_delete)
        val dialog = TwoButtonDialog(fragment.requireContext(), title, message, cancelText, deleteText)
        dialog.rightClickAction = CameraSettingsAction(fragment, 3)
        dialog.showCriticalButtons()
    }
}
