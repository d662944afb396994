/*
 * Saves the patrol spot at the given path, or toggles patrol when there is none. Written from its
 * caller; it was kind 1 of the merged app.chat.ActionClickListener, whose target and argument it
 * keeps.
 */
package app.state

import android.view.View
import app.camera.settings.BaseCameraFragment
import app.camera2.AvailabilityState
import app.camera2.CameraSettings
import app.camera3.CloudInfoViewModel
import app.lambda.SwitchLambda
import app.logging.Logger3 as AnalyticsLogger
import app.ui.widgets.TwoButtonDialog
import binding.CameraDetailsBinding
import com.bumptech.glide.MiscUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixJoystick
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

/** Saves the patrol spot at the given path, or toggles patrol when there is none. */
class PatrolSpotClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        // A non-null target is the path of a patrol spot to save, while null means the
        // patrol switch itself was pressed.
        val path = target as String?
        val cameraDetailsFragment = argument as BaseCameraFragment
        val cameraFragment = cameraDetailsFragment.detailsFragment as CameraDetailsFragment
        if (path != null) {
            val binding = cameraDetailsFragment.binding as CameraDetailsBinding
            // The loader is shown and the joystick disabled before the command is sent, so
            // the pad cannot be used while the save is in flight. The GuardCancelListener
            // built with code 5 receives the outcome.
            binding.spotLoader.show()
            val ptzPadView = binding.ptzPanel.joystick as CyberixJoystick
            ptzPadView.isEnabled = false

            cameraFragment.sendPtzCommand(
                "SAVE_PATROL_SPOT", path, GuardCancelListener(5, cameraDetailsFragment)
            )
        } else {
            // Patrol is switched on directly only when the camera reports
            // CHANGE_PATROL_ON_OFF as AVAILABLE_ON. Any other state, or no camera, falls
            // through to the conflict handling below.
            if (cameraFragment.currentCamera() != null) {
                val camera = cameraFragment.currentCamera()!!
                if (CameraSettings.featureState(camera, "CHANGE_PATROL_ON_OFF") == AvailabilityState.AVAILABLE_ON) {
                    cameraDetailsFragment.togglePatrol(true)
                    return
                }
            }
            // The dialog strings are resolved through the host fragment, while the dialog
            // itself is built on cameraFragment's context.
            val fragment = cameraDetailsFragment.hostFragment as CameraDetailsFragment
            // With no current camera there is no feature to name in the dialog, so only a
            // debug line is written.
            if (cameraFragment.currentCamera() == null) {
                AnalyticsLogger.log.debug("Failed to show AnalyticsOnDialogue, camera is null ")
            } else {
                val state = CameraSettings.featureState(cameraFragment.currentCamera()!!, "CHANGE_PATROL_ON_OFF")
                AnalyticsLogger.log.debug("showAnalyticsOnDialogue, patrol enabling not available: %s", state)
                val resources = fragment.resources
                val notAvailableFeature = MiscUtils.featureName(resources, "CHANGE_PATROL_ON_OFF")
                val resources2 = fragment.resources
                val camera2 = cameraFragment.currentCamera()!!
                // The name of the feature in conflict with patrol comes from the camera
                // and the returned state. It fills the first message as is and the second
                // in lowercase.
                val confusingFeature = MiscUtils.conflictingFeatureName(resources2, camera2, state)
                val message = fragment.getString(R.string.smart_function_will_disable, confusingFeature)
                val message2 = fragment.getString(
                    R.string.smart_functions_cannot_work_together,
                    notAvailableFeature,
                    confusingFeature.lowercase()
                )
                // Proceeding runs the CloudInfoViewModel callback with code 1, wrapped in
                // SwitchLambda with code 25.
                val listener = CloudInfoViewModel(cameraDetailsFragment, 1)
                val dialog = TwoButtonDialog(
                    cameraFragment.requireContext(),
                    message,
                    message2,
                    cameraFragment.getString(R.string.cancel),
                    cameraFragment.getString(R.string.proceed)
                )
                dialog.onProceed = SwitchLambda(25, listener)
                // The new dialog is stored on the fragment before it is shown, replacing
                // any earlier one.
                cameraFragment.conflictDialog = dialog

                // The dialog is shown only while the fragment is attached and the stored
                // dialog is not already on screen.
                if (cameraFragment.isAdded && !(cameraFragment.conflictDialog!!.isShowing())) {
                    cameraFragment.conflictDialog!!.show()
                }
            }
        }
    }
}
