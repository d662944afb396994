/*
 * Runs one of several actions on the advanced camera settings screen, chosen by the kind given at
 * construction. Kinds 1 to 3 navigate with a camera command and 4 shows a connection error. Kind 0
 * logs and reports a failed reset and restores the reset button. Any other kind starts a reset: it
 * disables the button, shows a progress label and asks the activity's camera view model to run the
 * reset ability with a fresh random request id, passing along a kind-0 instance.
 */
package app.camera.settings

import app.logging.Logger3
import com.bumptech.glide.c_2
import java.util.UUID
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.feature.camera.ui.settings.AdvancedCameraSettingsFragment
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

class AdvancedSettingsResetAction(
    private val fragment: AdvancedCameraSettingsFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                Logger3.log.error("camera reset failed")
                fragment.showMessage(R.string.reset_failed)
                // The binding is touched only while the fragment still has a view, so if this runs
                // after the view is gone, only the log and the message happen.
                if (fragment.view == null) return
                (fragment.binding.resetButton as CyberixButtonPlain).isEnabled = true
                (fragment.binding.resetButton as CyberixButtonPlain).setText(
                    fragment.getString(R.string.camera_reset))
            }
            1 -> fragment.navigateWithCameraId(CameraCommand.VIDEO_QUALITY)
            2 -> fragment.navigateWithCameraId(CameraCommand.DISPLAY)
            3 -> fragment.navigateWithCameraId(CameraCommand.MICROPHONE)
            4 -> fragment.showConnectionError()
            else -> {
                (fragment.binding.resetButton as CyberixButtonPlain).isEnabled = false
                (fragment.binding.resetButton as CyberixButtonPlain).setText(
                    fragment.getString(R.string.reset_in_progress))
                fragment.showMessage(R.string.reset_started)

                (fragment.requireActivity() as CameraDetailsActivity)
                    .getCameraViewModel().updateAbility(
                            ECameraAbility.RESET_CAMERA_STATES,
                            UUID.randomUUID().toString(),
            c_2.E(
                                { Logger3.log("camera reset started") },
                                AdvancedSettingsResetAction(fragment, 0)
                            ),
                            false
                    )
            }
        }
    }
}
