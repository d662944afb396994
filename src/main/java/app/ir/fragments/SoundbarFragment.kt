/*
 * Drives the infrared soundbar remote screen in a fixed order. onCreateView gathers the views into
 * binding, and onViewCreated reads the setup flag and shows only the loader. onDeviceLoaded then
 * attaches the power, mute, play/pause, volume and track keys from a RemoteKeyLayout and swaps the
 * loader for the button container. The binding's field names do not follow the layout ids, so
 * onCreateView is the one place that matches each field to its view.
 */
package app.ir.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrSoundbarBinding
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
 * Рендер IR-колонки: транспорт, громкость, предыдущий/следующий трек.
 */
class SoundbarFragment : IRDeviceBaseFragment() {

    /**
     * Set in onCreateView. Every method reads it with !!, so each one must run after onCreateView.
     */
    var binding: FragmentIrSoundbarBinding? = null
    /**
     * Stays false until onViewCreated reads it, and onDeviceLoaded hands it to each binding call.
     */
    var irSetupEnabled: Boolean = false

    override fun onDeviceLoaded(device: Device) {
        val keys = RemoteKeyLayout(device, 3)

        // Power is bound to the icon button, with the on/off view as its state button.
        bindPowerButton(
            iconButton = binding!!.buttonPower,
            onOffButton = binding!!.buttonPowerOnOff,
            actionKey = keys.getPowerKey().first,
            action = keys.getPowerKey().second,
            isOnOffMode = irSetupEnabled,
        )

        // Neither call passes navigation, so both take bindButton's default.
        bindButton(
            binding!!.buttonMute,
            keys.getMuteKey().first,
            keys.getMuteKey().second,
            isSetupSettings = irSetupEnabled,
        )
        bindButton(
            binding!!.buttonPause,
            keys.getPlayPauseKey().first,
            keys.getPlayPauseKey().second,
            isSetupSettings = irSetupEnabled,
        )
        // buttonVolume is the single volume control, bound twice and told apart by navigation: false
        // carries volume up, and true carries volume down.
        bindButton(
            binding!!.buttonVolume,
            keys.getVolumeUpKey().first,
            keys.getVolumeUpKey().second,
            leftSide = false,
            isSetupSettings = irSetupEnabled,
        )

        bindButton(
            binding!!.buttonVolume,
            keys.getVolumeDownKey().first,
            keys.getVolumeDownKey().second,
            leftSide = true,
            isSetupSettings = irSetupEnabled,
        )
        bindButton(
            binding!!.nextTrack,
            keys.getTrackNextKey().first,
            keys.getTrackNextKey().second,
            isSetupSettings = irSetupEnabled,
        )
        bindButton(
            binding!!.prevTrack,
            keys.getTrackPreviousKey().first,
            keys.getTrackPreviousKey().second,
            isSetupSettings = irSetupEnabled,
        )

        // Showing the button container and hiding the loader reverses onViewCreated once every key
        // is attached.
        binding!!.layoutSoundbarContainer.visibility = View.VISIBLE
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
        val root = inflater.inflate(R.layout.fragment_ir_soundbar, container, false)
        // Views are checked outermost first, in the order buttonMute, buttonPause, buttonPower,
        // buttonPowerOnOff, buttonVolume, layoutSoundbarContainer, loaderFragment, nextTrack,
        // prevTrack, voicePhrases. The first missing view stops the chain with a
        // NullPointerException naming its resource. A layout root that is not a FrameLayout fails
        // the cast with ClassCastException.
        binding = (ViewBindings.findChildViewById<View>(root, R.id.buttonMute) as CyberixIrButtonDefault?)?.let { buttonMute ->
            (ViewBindings.findChildViewById<View>(root, R.id.buttonPause) as CyberixIrButtonDefault?)?.let { buttonPause ->
                (ViewBindings.findChildViewById<View>(root, R.id.buttonPower) as CyberixIconButton?)?.let { buttonPower ->
                    (ViewBindings.findChildViewById<View>(root, R.id.buttonPowerOnOff) as CyberixIrButtonOnOff?)?.let { buttonPowerOnOff ->
                        (ViewBindings.findChildViewById<View>(root, R.id.buttonVolume) as CyberixIrButtonOrientationCustom?)?.let { buttonVolume ->
                            (ViewBindings.findChildViewById<View>(root, R.id.layoutSoundbarContainer) as LinearLayout?)?.let { layoutSoundbarContainer ->
                                (ViewBindings.findChildViewById<View>(root, R.id.loaderFragment) as CyberixSpinner?)?.let { loaderFragment ->
                                    (ViewBindings.findChildViewById<View>(root, R.id.nextTrack) as CyberixIrButtonDefault?)?.let { nextTrack ->
                                        (ViewBindings.findChildViewById<View>(root, R.id.prevTrack) as CyberixIrButtonDefault?)?.let { prevTrack ->
                                            ViewBindings.findChildViewById<View>(root, R.id.voicePhrases)?.let { voicePhrases ->
                                                FragmentIrSoundbarBinding(
                                                    root as FrameLayout,
                                                    buttonMute,
                                                    buttonPause,
                                                    buttonPower,
                                                    buttonPowerOnOff,
                                                    buttonVolume,
                                                    layoutSoundbarContainer,
                                                    loaderFragment,
                                                    nextTrack,
                                                    prevTrack,
                                                    LayoutVoicePhrasesBinding.bind(voicePhrases)
                                                )
                                            } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.voicePhrases)}")
                                        } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.prevTrack)}")
                                    } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.nextTrack)}")
                                } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.loaderFragment)}")
                            } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.layoutSoundbarContainer)}")
                        } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonVolume)}")
                    } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonPowerOnOff)}")
                } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonPower)}")
            } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonPause)}")
        } ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.buttonMute)}")
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments() supplies the irSetupSettings entry, false when it is absent, and voicePhrasesHidden
        // mirrors it. Until onDeviceLoaded runs, the buttons stay hidden behind the visible
        // loader.
        irSetupEnabled = requireArguments().getBoolean("irSetupSettings", false)
        voicePhrasesHidden = irSetupEnabled
        binding!!.layoutSoundbarContainer.visibility = View.GONE
        binding!!.loaderFragment.apply {
            visibility = View.VISIBLE
            show()
        }
    }
}
