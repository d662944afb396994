/*
 * Builds an IR remote-control screen, including a numeric keypad, from a device's learned key
 * layout. onViewCreated reads two arguments: irSetupSettings selects setup mode and irDeviceType
 * decides whether the TV-only buttons appear. It then hides the content and starts the loader.
 * bindDevice wraps the device in a RemoteKeyLayout, rebuilds the digit grid and binds every
 * button, joystick sector and voice phrase through the base class helpers. It then swaps the
 * loader for the content. The showSettings field is shared between bindDevice and the keypad
 * toggle click handler.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.IrTvCustomBinding
import app.common.snackbar.dpToPixels
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.IrButtonVisualState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import app.home2.RemoteKeyLayout

class IrDeviceRemoteFragment : IRDeviceBaseFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, and every !! read throws outside
     * that window.
     */
    var binding: IrTvCustomBinding? = null
    var setupSettings = false
    /**
     * Set in onViewCreated and read in bindDevice to show or hide the settings, back and home
     * buttons.
     */
    var isTvDevice = false
    /**
     * Tracks whether the numeric keypad is shown. It starts true in setup mode, and after that
     * only the numbersButton click handler changes it.
     */
    var showSettings = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = IrTvCustomBinding.inflate(inflater, container)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    fun updateDialpadIcon(shown: Boolean) {
        if (shown) {
            binding!!.numbersButton.setFirstIcon(R.drawable.ic_device_dialpad_hide)
        } else {
            binding!!.numbersButton.setFirstIcon(R.drawable.ic_device_dialpad)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was created without arguments.
        this.setupSettings = requireArguments().getBoolean("irSetupSettings", false)
        if (setupSettings) {
            binding!!.numericContainer.visibility = View.VISIBLE
            showSettings = true
        }

        // In setup mode the voice phrases are marked hidden.
        voicePhrasesHidden = setupSettings

        val deviceType = requireArguments().getString("irDeviceType", "TV_TEMPLATE")
        // A missing argument defaults to "TV_TEMPLATE", so a fragment given no type counts as a
        // TV. Only "TV_TEMPLATE" and "TV" set the flag.
        isTvDevice = deviceType == "TV_TEMPLATE" || deviceType == "TV"

        binding!!.tvContainer.visibility = View.GONE
        binding!!.loader.also {
            it.visibility = View.VISIBLE
            it.start()
        }
    }

    override fun onDeviceLoaded(device: Device) {
        // Each key is a pair: the first part goes to the bind helpers, and a non-empty second part
        // counts as learned below.
        val remoteKeyLayout = RemoteKeyLayout(device, 4)

        // In setup mode the keypad toggle is always shown as learned and clickable, whatever the
        // digits hold.
        if (setupSettings) {
            binding!!.numbersButton.applyVisualState(IrButtonVisualState.LEARNED)
            binding!!.numbersButton.updateLearnedState(true)
            binding!!.numbersButton.setIconFirstColor(R.color.icon_secondary)
            binding!!.numbersButton.enableClick()
        } else {
            // True if at least one digit key has a non-empty second part. For example, if only
            // digit 5 is learned the result is true, and if all ten are empty it is false.
            val paramHasLearnedButtons = remoteKeyLayout.let {
                listOf(
                    it.getDigit0Key(), it.getDigit1Key(), it.getDigit2Key(), it.getDigit3Key(), it.getDigit4Key(),
                    it.getDigit5Key(), it.getDigit6Key(), it.getDigit7Key(), it.getDigit8Key(),
                    it.getDigit9Key(),
                ).any { x -> x.second.isNotEmpty() }
            }
            // An offline device disables the keypad toggle even when digits are learned.
            val hasLearnedButtons = paramHasLearnedButtons && this.isDeviceOnline()
            binding!!.numbersButton.updateLearnedState(hasLearnedButtons)
            binding!!.numbersButton.isBorderless = true
            // Re-applies the button's current visual state after switching it to borderless.
            binding!!.numbersButton.applyVisualState(binding!!.numbersButton.visualState)
            // When no digits are learned, or the device is offline, enableClick is not called
            // here.
            if (hasLearnedButtons) binding!!.numbersButton.enableClick()
        }

        if (showSettings) {
            binding!!.numericContainer.visibility = View.VISIBLE
        } else {
            binding!!.numericContainer.visibility = View.GONE
        }

        // The icon follows showSettings: the hide icon while the keypad is open and the plain
        // dialpad icon otherwise.
        updateDialpadIcon(showSettings)

        // Toggles the numeric keypad
        binding!!.numbersButton.setOnClick {
            // Closing the keypad needs the device to be online, so a tap while offline leaves it
            // open. Opening it is always allowed.
            if (showSettings) {
                if (this.isDeviceOnline()) {
                    binding!!.numbersButton.enableClick()
                    binding!!.numericContainer.visibility = View.GONE
                    updateDialpadIcon(false)
                    showSettings = false
                }
            } else {
                binding!!.numbersButton.enableClick()
                binding!!.numericContainer.visibility = View.VISIBLE
                updateDialpadIcon(true)
                showSettings = true
            }
        }
        // Turns the channel button's second icon upside down.
        binding!!.channelButton.findViewById<ImageView>(R.id.secondIcon).rotation = 180f

        Logger3.logger.log("setupIrCustomButton inflateNumeric")

        val margin = 8
        // Clearing the grid first means a repeated bindDevice call rebuilds the keypad instead of
        // adding a second set of buttons.
        binding!!.numericContainer.removeAllViews()
        // Slot 10 is a hidden placeholder, slot 11 holds the digit 0
        for (it2 in 1..11) {
            val btnNumber =
                if (it2 == 10) {
                    CyberixIrButtonDefault(requireContext(), null, 0).also { x ->
                        x.setupLayout()
                        x.visibility = View.GONE
                    }
                } else {
                    val number = if (it2 == 11) 0 else it2
                    val v = LayoutInflater.from(requireContext()).inflate(
                        R.layout.layout_shadow_number,
                        binding!!.numericContainer,
                        false
                    )
                    val textNumber = v.findViewById<CyberixIrButtonDefault>(R.id.textNumber)
                    val params = GridLayout.LayoutParams().apply {
                        columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                    }
                    // The 8 dp gap is converted to pixels for the grid margins.
                    val m8 = margin.dpToPixels(v.context)
                    // Margins depend on the digit. Digits with a remainder of 1 or 2 modulo 3,
                    // such as 4 (4 % 3 = 1), get right and bottom gaps. Multiples of 3, such as 6,
                    // get a bottom gap only. Digit 0 gets a right gap only.
                    when {
                        number == 0 -> params.setMargins(0, 0, m8, 0)
                        number % 3 == 1 || number % 3 == 2 -> params.setMargins(0, 0, m8, m8)
                        else -> params.setMargins(0, 0, 0, m8)
                    }
                    v.layoutParams = params
                    // The tag stores the digit's numeric value on the button view.
                    textNumber.tag = number
                    textNumber.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                    (textNumber.binding.e as TextView).setTextAppearance(R.style.font_body_l_strong)
                    textNumber.setVerticalMarginTextHeader(8)
                    textNumber.setText(number.toString())

                    // Only 0 to 9 can reach this branch, so the loop never triggers the exception.
                    val numberKey = when (number) {
                        0 -> remoteKeyLayout.getDigit0Key()
                        1 -> remoteKeyLayout.getDigit1Key()
                        2 -> remoteKeyLayout.getDigit2Key()
                        3 -> remoteKeyLayout.getDigit3Key()
                        4 -> remoteKeyLayout.getDigit4Key()
                        5 -> remoteKeyLayout.getDigit5Key()
                        6 -> remoteKeyLayout.getDigit6Key()
                        7 -> remoteKeyLayout.getDigit7Key()
                        8 -> remoteKeyLayout.getDigit8Key()
                        9 -> remoteKeyLayout.getDigit9Key()
                        else -> throw IllegalArgumentException("ConfigureCyberixIrButton with wrong number")
                    }
                    // Each digit is bound with its own key pair and the current setup mode.
                    bindButton(textNumber, numberKey.first, numberKey.second, isSetupSettings = setupSettings)
                    v
                }

            binding!!.numericContainer.addView(btnNumber)
        }

        // The settings, back and home buttons appear only for TV device types.
        binding!!.settingsButton.visibility = if (isTvDevice) View.VISIBLE else View.GONE
        binding!!.backButton.visibility = if (isTvDevice) View.VISIBLE else View.GONE
        binding!!.homeButton.visibility = if (isTvDevice) View.VISIBLE else View.GONE

        bindPowerButton(
            binding!!.powerButton, binding!!.powerOnOffButton,
            remoteKeyLayout.getPowerKey().first, remoteKeyLayout.getPowerKey().second, setupSettings
        )

        bindButton(
            binding!!.sourceButton,
            remoteKeyLayout.getSourceKey().first,
            remoteKeyLayout.getSourceKey().second,
            isSetupSettings = setupSettings
        )
        // The volume control is bound twice on the same view: once with true for the up key and
        // once with false for the down key. The channel control below works the same way.
        bindButton(
            binding!!.volumeButton,
            remoteKeyLayout.getVolumeUpKey().first,
            remoteKeyLayout.getVolumeUpKey().second,
            true,
            setupSettings
        )
        bindButton(
            binding!!.volumeButton,
            remoteKeyLayout.getVolumeDownKey().first,
            remoteKeyLayout.getVolumeDownKey().second,
            false,
            setupSettings
        )
        bindButton(
            binding!!.channelButton,
            remoteKeyLayout.getChannelUpKey().first,
            remoteKeyLayout.getChannelUpKey().second,
            true,
            setupSettings
        )
        bindButton(
            binding!!.channelButton,
            remoteKeyLayout.getChannelDownKey().first,
            remoteKeyLayout.getChannelDownKey().second,
            false,
            setupSettings
        )
        bindButton(
            binding!!.muteButton,
            remoteKeyLayout.getMuteKey().first,
            remoteKeyLayout.getMuteKey().second,
            isSetupSettings = setupSettings
        )
        bindButton(
            binding!!.settingsButton,
            remoteKeyLayout.getSettingsKey().first,
            remoteKeyLayout.getSettingsKey().second,
            isSetupSettings = setupSettings
        )

        bindButton(
            binding!!.backButton,
            remoteKeyLayout.getBackKey().first,
            remoteKeyLayout.getBackKey().second,
            isSetupSettings = setupSettings
        )
        bindButton(
            binding!!.homeButton,
            remoteKeyLayout.getHomeKey().first,
            remoteKeyLayout.getHomeKey().second,
            isSetupSettings = setupSettings
        )
        // The joystick gets five sectors: up, down, left and right map to the cursor keys, and the
        // center maps to the enter key.
        bindJoystick(
            binding!!.joystick,
            IRDeviceBaseFragment.JoystickSector.UP,
            remoteKeyLayout.getCursorUpKey().first,
            remoteKeyLayout.getCursorUpKey().second,
            setupSettings
        )
        bindJoystick(
            binding!!.joystick,
            IRDeviceBaseFragment.JoystickSector.DOWN,
            remoteKeyLayout.getCursorDownKey().first,
            remoteKeyLayout.getCursorDownKey().second,
            setupSettings
        )
        bindJoystick(
            binding!!.joystick,
            IRDeviceBaseFragment.JoystickSector.LEFT,
            remoteKeyLayout.getCursorLeftKey().first,
            remoteKeyLayout.getCursorLeftKey().second,
            setupSettings
        )
        bindJoystick(
            binding!!.joystick,
            IRDeviceBaseFragment.JoystickSector.RIGHT,
            remoteKeyLayout.getCursorRightKey().first,
            remoteKeyLayout.getCursorRightKey().second,
            setupSettings
        )
        bindJoystick(
            binding!!.joystick,
            IRDeviceBaseFragment.JoystickSector.CENTER,
            remoteKeyLayout.getEnterKey().first,
            remoteKeyLayout.getEnterKey().second,
            setupSettings
        )

        // The content is revealed and the loader stopped only after every button has been bound.
        binding!!.tvContainer.visibility = View.VISIBLE
        binding!!.loader.also {
            it.visibility = View.GONE
            it.stop()
        }

        bindVoicePhrases(binding!!.voicePhrases, device)
    }
}
