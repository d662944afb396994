/*
 * Handles the camera's voice switches and messages for CameraSettingsFragment, chosen by kind.
 * Kinds 0 and 1 take the new switch state and find the camera's device through the activity's
 * voice resolver. They change one voice flag, set the settings back on the device and push it with
 * HomeDevicesViewModel.updateDeviceRemote, handing the result to a CameraSettingsItemToggle built
 * for that switch. Any other kind treats its argument as text for a snackbar. Nothing is sent when
 * the resolver or device is missing.
 */
package app.camera.settings

import app.session.DeviceSettingsAction
import app.session.DeviceVoiceResolver
import app.session.UiStateUpdater
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.settings.CameraSettingsFragment

/** Voice-control listeners and the error message action of CameraSettingsFragment. */
class CameraVoiceControlListener(
    val fragment: CameraSettingsFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(v1: Any?) {
        when (kind) {
            0 -> {
                val isChecked = v1 as Boolean
                // The resolver comes from the activity's lazy value and may be null, in which case
                // the toggle is ignored.
                val resolver = (fragment.requireActivity() as CameraDetailsActivity)
                    .deviceResolver.value as DeviceVoiceResolver?
                if (resolver != null) {
                    val cameraId = fragment.cameraId
                    val voiceSettings = resolver.buildVoiceSettings(cameraId)
                    if (voiceSettings != null) {
                        // Only turning voice on is checked against the block. Turning it off goes
                        // straight to the device update below.
                        if (isChecked && voiceSettings.isVoiceBlocked) {
                            val switchRow = fragment.binding.voiceControlItem
                            // The switch is put back to off before the dialog explains why.
                            fragment.syncPower(switchRow, false, false)
                            val reason = voiceSettings.voiceBlockedReason
                            val dialog = TwoButtonDialog(
                                fragment.requireContext(),
                                fragment.getString(R.string.feature_camera_voice_control_unavailable),
                                reason,
                                fragment.getString(R.string.ok_string_2)
                            )
                            // The dialog is stored on the fragment even when it is not shown,
                            // because it is shown at once only if the fragment is resumed.
                            fragment.pendingDialog = dialog
                            if (fragment.isResumed()) {
                                dialog.showSingleButton()
                            }
                        } else {
                            val note = fragment.cameraId
                            val onCameraQuickReset = CameraSettingsItemToggle(fragment, isChecked, 0)
                            val device = resolver.findDevice(note)
                            if (device != null) {
                                val settings = device.getVoiceSettings()
                                // The voice settings object is changed and then set back on the
                                // device before the remote update, so the device passed to the
                                // update carries the new flag.
                                settings.setVoiceIntegration(isChecked)
                                device.setVoiceSettings(settings)
                                // DeviceSettingsAction receives the settings, the device, the
                                // toggle callback and the new state, wrapped in a UiStateUpdater
                                // for the remote update.
                                val updateState = DeviceSettingsAction(1, settings, device, onCameraQuickReset, isChecked)
                                HomeDevicesViewModel.getInstance().updateDeviceRemote(device, false, true, resolver.deviceActivity, UiStateUpdater(0, updateState))
                            }
                        }
                    }
                }
            }
            1 -> {
                val isChecked = v1 as Boolean
                val resolver = (fragment.requireActivity() as CameraDetailsActivity)
                    .deviceResolver.value as DeviceVoiceResolver?
                if (resolver != null) {
                    val cameraId = fragment.cameraId
                    // Sound feedback has no blocked check, so any device that is found is updated
                    // directly.
                    val onCameraQuickReset = CameraSettingsItemToggle(fragment, isChecked, 2)
                    val device = resolver.findDevice(cameraId)
                    if (device != null) {
                        val settings = device.getVoiceSettings()
                        settings.setSoundFeedbackEnabled(isChecked)
                        device.setVoiceSettings(settings)
                        val updateState = DeviceSettingsAction(0, settings, device, onCameraQuickReset, isChecked)
                        HomeDevicesViewModel.getInstance().updateDeviceRemote(device, false, true, resolver.deviceActivity, UiStateUpdater(0, updateState))
                    }
                }
            }
            else -> fragment.showSnackbar(v1 as String)
        }
    }
}
