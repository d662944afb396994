/*
 * Drives the infrared heater remote screen through a fixed lifecycle order. onCreateView inflates
 * the layout and gathers its views into binding. onViewCreated reads the setup flag and shows only
 * the loader. Once a Device arrives, onDeviceLoaded builds a RemoteKeyLayout, attaches the power,
 * temperature and mode keys, and then swaps the loader for the button container. onDeviceReady
 * only hides the loader, and Y() drops binding, after which any method using binding!! throws.
 */
package app.ir.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrHeaterBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoicePhrasesBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import app.home2.RemoteKeyLayout
import androidx.viewbinding.ViewBindings

/**
 * Экран ИК-обогревателя: питание, температура, режим.
 */
class HeaterFragment : IRDeviceBaseFragment() {

    /**
     * Non-null only between onCreateView and Y(). Every other method dereferences it with !!, so
     * none of them may run outside that span.
     */
    var binding: FragmentIrHeaterBinding? = null
    /**
     * Stays false until onViewCreated copies it from the irSetupSettings entry. onDeviceLoaded
     * passes it to every binding call, so a load before onViewCreated binds as if setup were off.
     */
    var irSetupEnabled: Boolean = false

    /**
     * Hides the loader but leaves layoutContainer as onViewCreated set it, so after this call
     * alone the buttons stay hidden.
     */
    override fun onDeviceReady() {
        binding!!.loaderFragment.apply {
            visibility = View.GONE
            hide()
        }
    }

    override fun onDeviceLoaded(device: Device) {
        val keys = RemoteKeyLayout(device, 2)

        bindPowerButton(
            iconButton = binding!!.buttonPower,
            onOffButton = binding!!.buttonPowerOnOff,
            actionKey = keys.getPowerRawKey().first,
            action = keys.getPowerRawKey().second,
            isOnOffMode = irSetupEnabled,
        )
        // Outside setup mode a tap on the power button sends its command. setOnClickListener
        // replaces any listener bindPowerButton may have put on the same button, so this step must
        // come after that call.
        if (!irSetupEnabled) {
            binding!!.buttonPower.setOnClickListener {
                sendCommand(keys.getPowerRawKey().second)
                logCardIrPower()
            }
        }

        // The temperature control is bound twice, and only navigation tells the two apart: true
        // carries the down key here, and false carries the up key below.
        bindButton(
            binding!!.buttonTemperature,
            keys.getTemperatureDownKey().first,
            keys.getTemperatureDownKey().second,
            leftSide = true,
            isSetupSettings = irSetupEnabled,
        )
        bindButton(
            binding!!.buttonTemperature,
            keys.getTempUpKey().first,
            keys.getTempUpKey().second,
            leftSide = false,
            isSetupSettings = irSetupEnabled,
        )
        // Passes no navigation argument, so the mode button takes bindButton's default.
        bindButton(
            binding!!.buttonMode,
            keys.getModeKey().first,
            keys.getModeKey().second,
            isSetupSettings = irSetupEnabled,
        )

        // Reverses onViewCreated, showing the container and hiding the loader, but only after
        // every key is attached.
        binding!!.layoutHeaterContainer.visibility = View.VISIBLE
        binding!!.loaderFragment.apply {
            visibility = View.GONE
            hide()
        }
        bindVoicePhrases(binding!!.voicePhrases, device)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Views are looked up outermost first, in the order buttonMode, buttonPower,
        // buttonPowerOnOff, buttonTemperature, layoutHeaterContainer, loaderFragment,
        // voicePhrases. The first missing view ends the chain with a NullPointerException naming
        // its resource. The root cast throws ClassCastException unless the layout root is a
        // FrameLayout.
        val root = inflater.inflate(R.layout.fragment_ir_heater, container, false)
        binding = (ViewBindings.findChildViewById<View>(root, R.id.buttonMode) as CyberixIrButtonDefault?)?.let { buttonMode ->
            (ViewBindings.findChildViewById<View>(root, R.id.buttonPower) as CyberixIconButton?)?.let { buttonPower ->
                (ViewBindings.findChildViewById<View>(root, R.id.buttonPowerOnOff) as CyberixIrButtonOnOff?)?.let { buttonPowerOnOff ->
                    (ViewBindings.findChildViewById<View>(root, R.id.buttonTemperature) as CyberixIrButtonOrientationCustom?)?.let { buttonTemperature ->
                        (ViewBindings.findChildViewById<View>(root, R.id.layoutHeaterContainer) as LinearLayout?)?.let { layoutHeaterContainer ->
                            (ViewBindings.findChildViewById<View>(root, R.id.loaderFragment) as CyberixSpinner?)?.let { loaderFragment ->
                                ViewBindings.findChildViewById<View>(root, R.id.voicePhrases)?.let { voicePhrases ->
                                    FragmentIrHeaterBinding(
                                        root as FrameLayout,
                                        buttonMode,
                                        buttonPower,
                                        buttonPowerOnOff,
                                        buttonTemperature,
                                        layoutHeaterContainer,
                                        loaderFragment,
                                        LayoutVoicePhrasesBinding.bind(voicePhrases)
                                    )
                                } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.voicePhrases)}")
                            } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.loaderFragment)}")
                        } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.layoutHeaterContainer)}")
                    } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonTemperature)}")
                } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonPowerOnOff)}")
            } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonPower)}")
        } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonMode)}")
        return root
    }

    /**
     * Calls the parent first, then clears binding so this field no longer holds the view tree.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the flag from requireArguments(), with false as the default, and voicePhrasesHidden gets the
        // same value. The container is then hidden and the loader shown until onDeviceLoaded swaps
        // them back.
        irSetupEnabled = requireArguments().getBoolean("irSetupSettings", false)
        voicePhrasesHidden = irSetupEnabled
        binding!!.layoutHeaterContainer.visibility = View.GONE
        binding!!.loaderFragment.apply {
            show()
            visibility = View.VISIBLE
        }
    }
}
