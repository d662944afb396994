/*
 * Handles clicks on two controls of the advanced camera settings screen, chosen by kind. Kind 0
 * flips the rotate item's trailing switch. Any other kind builds a reset confirmation dialog whose
 * right button runs the reset-starting action. It stores the dialog on the fragment either way and
 * shows it right away only when the fragment is ready.
 */
package app.camera.settings

import android.view.View
import app.camera3.ActionDispatcher
import listitem.isTrailingSwitchChecked
import listitem.setTrailingSwitchChecked
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.settings.AdvancedCameraSettingsFragment

class AdvancedSettingsClickListener(
    private val fragment: AdvancedCameraSettingsFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (fragment.getBinding().cameraRotate as CyberixListItem).setTrailingSwitchChecked(
                    !(fragment.getBinding().cameraRotate as CyberixListItem).isTrailingSwitchChecked()
                )
            }
            else -> {
                // Kind 5 falls into the else branch of AdvancedSettingsResetAction, the one that
                // starts the reset.
                val action = AdvancedSettingsResetAction(fragment, 5)
                val twoButtonDialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.camera_reset_confirmation),
                    fragment.getString(R.string.camera_reset_confirmation_description),
                    fragment.getString(R.string.feature_camera_cancel),
                    fragment.getString(R.string.feature_camera_reset)
                )
                twoButtonDialog.setRightClickListener { ActionDispatcher(23, action).invoke() }
                fragment.pendingDialog = twoButtonDialog
                if (fragment.isResumed) twoButtonDialog.showDualButtons()
            }
        }
    }
}
