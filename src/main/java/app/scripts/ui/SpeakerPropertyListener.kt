/*
 * Reacts to a smart speaker's entry being picked in the action list step (ListStepFragment's
 * speaker branch). "Say a phrase" opens the voice-control step in speaker-phrase mode; the dynamic
 * menu entry opens the same list step again as its second level (KEY_SPEAKER_MENU), straight
 * through the nav controller because navigateToStep skips the current destination; any other
 * entry (play a sound, on/off, volume) goes with the channel to the final step, as the generic
 * list does.
 */
package app.scripts.ui

import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home.ui.activity.scripts.DevicePropertyCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty

class SpeakerPropertyListener(val fragment: ListStepFragment, val device: Device) : DevicePropertyCallback {

    override fun onPropertySelected(deviceProperty: DeviceProperty) {
        // The step's own arguments go on, so an edited action and its position stay with the pick.
        val args = android.os.Bundle(fragment.requireArguments())
        args.putSerializable("device", device)
        when (deviceProperty.kind) {
            "SPEAKER_SAY_PHRASE" -> {
                args.putString("keyVoiceControlEditMode", EVoiceControlEditMode.SPEAKER_PHRASE.name)
                fragment.navigateToStep(ScriptStepScreen.VOICE_CONTROL, args)
            }
            "SPEAKER_MENU" -> {
                args.putBoolean("KEY_SPEAKER_MENU", true)
                fragment.findNavController().navigate(ScriptStepScreen.LIST.destinationId(), args, null)
            }
            else -> {
                args.putString("channelNumber", deviceProperty.getChannelNumberText())
                args.putSerializable("deviceProperty", deviceProperty)
                fragment.navigateToStep(ScriptStepScreen.LIST_FINAL, args)
            }
        }
    }
}
