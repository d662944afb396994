/*
 * The IR air conditioner remote of an AC that is neither set up by parameters nor bound to a hub
 * (IrCustomContainerFragment's third AC branch). Its state is the device's own actions: POWER
 * ("true"/"false"), MODE and SPEED (enum values in valueInfo.values, the current one in value)
 * and TEMP. The temperature, speed and mode buttons run ControlButtonListener (0 up, 1 down,
 * 2 next speed, 3 next mode); the power button sends POWER with the opposite state. It uses the
 * hub conditioner's layout without its direction button.
 */
package app.ir.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import icons.IconResolver
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentConditionerKookongBinding
import org.cyberix.android.iotapi.entity.device.Device

class ConditionerActionsFragment : IRDeviceBaseFragment() {

    var binding: FragmentConditionerKookongBinding? = null

    var powerOn: Boolean = false
    /** The device's MODE and SPEED values; null when the device has no such action. */
    var modeValues: List<String>? = null
    var modeIndex: Int = 0
    var speedValues: List<String>? = null
    var speedIndex: Int = 0
    var temperature: String? = null
    val labels = IconResolver(7)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentConditionerKookongBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.direction.visibility = View.GONE
        binding!!.layoutConditionerContainer.visibility = View.GONE
        binding!!.loaderFragment.visibility = View.VISIBLE
        binding!!.loaderFragment.show()
        binding!!.tempUp.setClickListener(ControlButtonListener(this, 0))
        binding!!.tempDown.setClickListener(ControlButtonListener(this, 1))
        binding!!.speed.setClickListener(ControlButtonListener(this, 2))
        binding!!.mode.setClickListener(ControlButtonListener(this, 3))
    }

    /** Reads the state from the device's actions and redraws every control. */
    override fun onDeviceLoaded(device: Device) {
        val actions = device.actions ?: emptyMap()
        powerOn = actions["POWER"]?.value.toBoolean()
        modeValues = actions["MODE"]?.valueInfo?.values
        modeIndex = modeValues?.indexOf(actions["MODE"]?.value)?.coerceAtLeast(0) ?: 0
        speedValues = actions["SPEED"]?.valueInfo?.values
        speedIndex = speedValues?.indexOf(actions["SPEED"]?.value)?.coerceAtLeast(0) ?: 0
        temperature = actions["TEMP"]?.value
        with(binding!!) {
            val online = isDeviceOnline()
            currentTemp.text = if (online && temperature != null) "${temperature}°C" else "--"
            currentTemp.setTextColor(requireContext().getColor(if (online && temperature != null) R.color.text_brand else R.color.text_disabled))
            tempUp.isEnabled = online
            tempDown.isEnabled = online
            speed.isEnabled = online && speedValues != null
            mode.isEnabled = online && modeValues != null
            layoutConditionerContainer.visibility = View.VISIBLE
            loaderFragment.visibility = View.GONE
            loaderFragment.hide()
            bindVoicePhrases(voicePhrases, device)
        }
        renderSpeedButton()
        renderModeButton()
        renderPower()
    }

    fun renderSpeedButton() {
        val value = speedValues?.getOrNull(speedIndex)
        binding!!.speed.bindContent(labels.getSpeedIcon(requireContext(), value), labels.getSpeedTitle(requireContext(), value))
    }

    fun renderModeButton() {
        val value = modeValues?.getOrNull(modeIndex)
        binding!!.mode.bindContent(labels.getModeIcon(requireContext(), value), labels.getModeTitle(requireContext(), value))
    }

    /** The power button: drawn from powerOn, a tap toggles it. */
    fun renderPower() {
        binding!!.power.configurePowerButton(powerOn, true, false, isDeviceOnline(), { togglePower() }, null, null)
    }

    /** The power analytics event of a card-hosted remote. */
    fun trackCommand() = logCardIrPower()

    /**
     * The tap is tracked first, then powerOn flips; the new state goes out as POWER "true" or
     * "false" and is stored in the device's POWER action.
     */
    fun togglePower() {
        trackCommand()
        powerOn = !powerOn
        sendCommandValue("POWER", powerOn.toString())
        setPowerValue(powerOn.toString())
        renderPower()
    }
}
