/*
 * Shows a fan IR remote. onCreateView looks up the mode, power, rotate, speed, container, spinner
 * and voice phrase views into a MultiLayoutBinding. onViewCreated reads the setup flag, hides
 * rootLayout and shows footerButton. initKeys binds power, mode, speed and oscillation key pairs
 * from DeviceCommands and then reverses both visibilities. fanBinding is the shared state: it is
 * set in onCreateView, cleared in onDestroyView and dereferenced with !! everywhere else.
 */
package app.ir.fragments

import androidx.viewbinding.ViewBindings
import app.command.DeviceCommands
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrFanBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoicePhrasesBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device

/**
 * Every command is bound with isIrSetup, so initKeys expects onViewCreated to have set that flag
 * first.
 */
class IrFanFragment : IRDeviceBaseFragment() {

    /**
     * Null outside the view lifetime; any !! access then throws.
     */
    var fanBinding: FragmentIrFanBinding? = null

    var isIrSetup: Boolean = false

    override fun onDeviceLoaded(device: Device) {
        // Each command getter returns a pair whose first and second parts become firstCommand and
        // secondCommand.
        val keys = DeviceCommands(device, 1)

        // Power is bound to two views at once, buttonPower and buttonPowerOnOff, with the same
        // power pair.
        bindPowerButton(
            fanBinding!!.buttonPower,
            fanBinding!!.buttonPowerOnOff,
            keys.power().first,
            keys.power().second,
            isOnOffMode = isIrSetup,
        )
        bindButton(
            button = fanBinding!!.buttomMode,
            actionKey = keys.modeCommand().first,
            action = keys.modeCommand().second,
            isSetupSettings = isIrSetup
        )
        bindButton(
            button = fanBinding!!.buttonSpeed,
            actionKey = keys.speed().first,
            action = keys.speed().second,
            isSetupSettings = isIrSetup
        )
        bindButton(
            button = fanBinding!!.buttonRotate,
            actionKey = keys.oscillation().first,
            action = keys.oscillation().second,
            isSetupSettings = isIrSetup
        )
        // Shows the button container and hides the loader, undoing what onViewCreated set.
        fanBinding!!.layoutFanContainer.visibility = View.VISIBLE
        fanBinding!!.loaderFragment.visibility = View.GONE
        fanBinding!!.loaderFragment.hide()

        bindVoicePhrases(fanBinding!!.voicePhrases, device)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ir_fan, container, false)
        // Id of the view currently looked up, reported if it is missing
        var id = R.id.buttomMode
        // A failed lookup leaves the block with id naming the missing view; return root is a
        // non-local return from onCreateView.
        run {
            val buttomMode = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.buttonPower
            val buttonPower = ViewBindings.findChildViewById<CyberixIconButton>(view, id) ?: return@run
            id = R.id.buttonPowerOnOff
            val buttonPowerOnOff = ViewBindings.findChildViewById<CyberixIrButtonOnOff>(view, id) ?: return@run
            id = R.id.buttonRotate
            val buttonRotate = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.buttonSpeed
            val buttonSpeed = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.layoutFanContainer
            val layoutFanContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.loaderFragment
            val loaderFragment = ViewBindings.findChildViewById<CyberixSpinner>(view, id) ?: return@run
            id = R.id.voicePhrases
            val voicePhrases = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            val bindSpeakerLayout = LayoutVoicePhrasesBinding.bind(voicePhrases)
            val root = view as FrameLayout
            // Arguments are positional and must follow the constructor's order.
            fanBinding = FragmentIrFanBinding(
                root,
                buttomMode,
                buttonPower,
                buttonPowerOnOff,
                buttonRotate,
                buttonSpeed,
                layoutFanContainer,
                loaderFragment,
                bindSpeakerLayout,
            )
            return root
        }
        // Only reached when a lookup returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; initKeys must not run after this.
        fanBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An absent argument means false; requireArguments throws if no arguments were set.
        isIrSetup = requireArguments().getBoolean("irSetupSettings", false)

        // The inherited voicePhrasesHidden follows the setup flag.
        voicePhrasesHidden = isIrSetup
        fanBinding!!.layoutFanContainer.visibility = View.GONE
        fanBinding!!.loaderFragment.show()
        fanBinding!!.loaderFragment.visibility = View.VISIBLE
    }
}
