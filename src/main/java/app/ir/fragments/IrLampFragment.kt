/*
 * Shows an IR lamp remote. onCreateView inflates the layout, looks up every required view and
 * stores them in a MultiLayoutBinding, or throws naming the first missing id. onViewCreated reads
 * the irSetupSettings argument and shows the loader while hiding the lamp controls. bindDevice
 * wires the power, brightness, colour-temperature and night-light buttons from the device's
 * commands, then reverses that visibility. Y clears the binding, and bindDevice would throw after
 * it.
 */
package app.ir.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.command.DeviceCommands
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrLampBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoicePhrasesBinding
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device

class IrLampFragment : IRDeviceBaseFragment() {

    /**
     * Holds the views between onCreateView and Y. Every access uses !!, so it is only valid in
     * that window.
     */
    private var binding: FragmentIrLampBinding? = null
    /**
     * Read from the fragment arguments in onViewCreated and passed to every bind call as the
     * setup-mode flag; it stays false until then.
     */
    private var irSetupSettings: Boolean = false

    override fun onDeviceLoaded(device: Device) {
        val commands = DeviceCommands(device, 2)

        bindPowerButton(
            binding!!.buttonPower as CyberixIconButton,
            binding!!.buttonPowerOnOff as CyberixIrButtonOnOff,
            commands.power().first,
            commands.power().second,
            irSetupSettings
        )

        // The brightness view is bound twice. The call that passes true gets the down command and
        // the call without it gets the up command, so one view carries both directions.
        bindButton(
            binding!!.buttonBrightness as CyberixIrButtonOrientationCustom,
            commands.brightnessDown().first,
            commands.brightnessDown().second,
            true,
            irSetupSettings
        )
        bindButton(
            binding!!.buttonBrightness as CyberixIrButtonOrientationCustom,
            commands.brightnessUp().first,
            commands.brightnessUp().second,
            isSetupSettings = irSetupSettings
        )

        // The temperature view follows the same two-call pattern: down with true, up without.
        bindButton(
            binding!!.buttonTemperature as CyberixIrButtonOrientationCustom,
            commands.temperatureLightDown().first,
            commands.temperatureLightDown().second,
            true,
            irSetupSettings
        )
        bindButton(
            binding!!.buttonTemperature as CyberixIrButtonOrientationCustom,
            commands.temperatureLightUp().first,
            commands.temperatureLightUp().second,
            isSetupSettings = irSetupSettings
        )

        bindButton(
            binding!!.buttonNightMode as CyberixIrButtonDefault,
            commands.nightlight().first,
            commands.nightlight().second,
            isSetupSettings = irSetupSettings
        )

        (binding!!.layoutLampContainer as LinearLayout).visibility = View.VISIBLE
        (binding!!.loaderFragment as CyberixSpinner).visibility = View.GONE
        (binding!!.loaderFragment as CyberixSpinner).hide()

        // Uses the holder that onCreateView built from the voicePhrases container.
        bindVoicePhrases(binding!!.voicePhrases, device)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_ir_lamp, container, false)
        // id is reassigned before each lookup, so when a check fails it still holds the id of the
        // missing view, which is reported after the nesting.
        var id = R.id.buttonBrightness
        val buttonBrightness = ViewBindings.findChildViewById<View>(rootView, id) as CyberixIrButtonOrientationCustom?
        if (buttonBrightness != null) {
            id = R.id.buttonNightMode
            val buttonNightMode = ViewBindings.findChildViewById<View>(rootView, id) as CyberixIrButtonDefault?
            if (buttonNightMode != null) {
                id = R.id.buttonPower
                val buttonPower = ViewBindings.findChildViewById<View>(rootView, id) as CyberixIconButton?
                if (buttonPower != null) {
                    id = R.id.buttonPowerOnOff
                    val buttonPowerOnOff = ViewBindings.findChildViewById<View>(rootView, id) as CyberixIrButtonOnOff?
                    if (buttonPowerOnOff != null) {
                        id = R.id.buttonTemperature
                        val buttonTemperature = ViewBindings.findChildViewById<View>(rootView, id) as CyberixIrButtonOrientationCustom?
                        if (buttonTemperature != null) {
                            id = R.id.layoutLampContainer
                            val layoutLampContainer = ViewBindings.findChildViewById<View>(rootView, id) as LinearLayout?
                            if (layoutLampContainer != null) {
                                id = R.id.loaderFragment
                                val loaderFragment = ViewBindings.findChildViewById<View>(rootView, id) as CyberixSpinner?
                                if (loaderFragment != null) {
                                    id = R.id.voicePhrases
                                    // This container is not cast. It is passed to
                                    // LayoutVoicePhrasesBinding.bind to build the nested binding.
                                    val voicePhraseContainer = ViewBindings.findChildViewById<View>(rootView, id)
                                    if (voicePhraseContainer != null) {
                                        val voicePhraseBinding = LayoutVoicePhrasesBinding.bind(voicePhraseContainer)
                                        // The root view is cast to FrameLayout, so the layout's
                                        // root must be one or a ClassCastException follows.
                                        binding = FragmentIrLampBinding(
                                            rootView as FrameLayout,
                                            buttonBrightness,
                                            buttonNightMode,
                                            buttonPower,
                                            buttonPowerOnOff,
                                            buttonTemperature,
                                            layoutLampContainer,
                                            loaderFragment,
                                            voicePhraseBinding
                                        )
                                        return rootView
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name, for example the
        // buttonNightMode entry, identifies which view is missing.
        val name = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view references; any binding!! access after this
        // throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults to false when the argument is missing. Setup mode also hides the voice phrases.
        irSetupSettings = requireArguments().getBoolean("irSetupSettings", false)
        // Next the controls are hidden and the loader shown. Only bindDevice reverses both, so the
        // spinner stays visible until a device is bound.
        this.voicePhrasesHidden = irSetupSettings

        (binding!!.layoutLampContainer as LinearLayout).visibility = View.GONE
        (binding!!.loaderFragment as CyberixSpinner).show()
        (binding!!.loaderFragment as CyberixSpinner).visibility = View.VISIBLE
    }
}
