/*
 * Shows an audio system IR remote. onCreateView looks up every view into a
 * FragmentIrAudioSystemBinding.
 * onViewCreated reads the setup flag and puts a spinner in place of the controls. initKeys then
 * binds power, transport, volume, mute and ten digit buttons to key pairs from RemoteKeyLayout,
 * builds the dialpad grid in code and swaps the spinner for the controls. The binding, the setup
 * flag and the dialpad flag are shared by these methods, and every access goes through
 * audioBinding!!, so they only work while the view exists.
 */
package app.ir.fragments

import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import app.home2.RemoteKeyLayout
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrAudioSystemBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoicePhrasesBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom
import org.cyberix.android.app.smart_home.ui.view.IrButtonVisualState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device

/**
 * Fragment for controlling audio system IR devices: power, playback, volume,
 * mute, an optional numeric dialpad and voice phrases.
 */
class IrAudioSystemFragment : IRDeviceBaseFragment() {

    /**
     * View references filled by onCreateView and cleared in onDestroyView; every method
     * dereferences this with !!, so calling any of them outside that window throws a
     * NullPointerException.
     */
    var audioBinding: FragmentIrAudioSystemBinding? = null

    /**
     * Read from the irSetupSettings argument in onViewCreated and passed to every bind call, so
     * initKeys expects onViewCreated to have run first.
     */
    var isIrSetup: Boolean = false

    /**
     * Whether the digit grid is shown. It is set to true in setup mode and flipped by the numbers
     * button. Nothing resets it in onDestroyView, so it keeps its value if the same fragment
     * instance creates a new view.
     */
    var dialpadVisible: Boolean = false

    override fun onDeviceLoaded(device: Device) {

        Logger3.log("initKeys")

        // Each getter on this layout returns a pair whose first and second parts are handed to a
        // bind call as firstCommand and secondCommand.
        val keys = RemoteKeyLayout(device, 1)

        // Decides the numbers button's learned state. Setup mode always marks it learned and
        // clickable. Otherwise it is unlearned, and never gets enableClick, only when all ten
        // digit keys have an empty second part. If just digit 5 has a second command, the else
        // branch marks it learned and enables clicks.
        when {
            isIrSetup -> {
                audioBinding!!.buttonNumbers.applyVisualState(IrButtonVisualState.LEARNED)
                audioBinding!!.buttonNumbers.updateLearnedState(true)
                audioBinding!!.buttonNumbers.enableClick()
            }
            keys.getDigit0Key().second.isEmpty() &&
            keys.getDigit1Key().second.isEmpty() &&
            keys.getDigit2Key().second.isEmpty() &&
            keys.getDigit3Key().second.isEmpty() &&
            keys.getDigit4Key().second.isEmpty() &&
            keys.getDigit5Key().second.isEmpty() &&
            keys.getDigit6Key().second.isEmpty() &&
            keys.getDigit7Key().second.isEmpty() &&
            keys.getDigit8Key().second.isEmpty() &&
            keys.getDigit9Key().second.isEmpty() -> {
                audioBinding!!.buttonNumbers.updateLearnedState(false)
                audioBinding!!.buttonNumbers.applyVisualState(audioBinding!!.buttonNumbers.visualState)
            }
            else -> {
                audioBinding!!.buttonNumbers.updateLearnedState(true)
                audioBinding!!.buttonNumbers.applyVisualState(audioBinding!!.buttonNumbers.visualState)
                audioBinding!!.buttonNumbers.enableClick()
            }
        }

        // Initial grid visibility and icon follow dialpadVisible, which onViewCreated has already
        // set to true in setup mode.
        audioBinding!!.numericContainer.isVisible = dialpadVisible

        updateDialpadIcon(dialpadVisible)

        audioBinding!!.buttonNumbers.setOnClick {
            dialpadVisible = !dialpadVisible
            updateDialpadIcon(dialpadVisible)
            audioBinding!!.numericContainer.isVisible = dialpadVisible
        }

        bindPowerButton(
            audioBinding!!.buttonPower,
            audioBinding!!.buttonPowerOnOff,
            keys.getPowerKey().first,
            keys.getPowerKey().second,
            isOnOffMode = isIrSetup,
        )

        bindButton(
            button = audioBinding!!.prevTrack,
            actionKey = keys.getTrackPreviousKey().first,
            action = keys.getTrackPreviousKey().second,
            isSetupSettings = isIrSetup
        )
        bindButton(
            button = audioBinding!!.buttonPause,
            actionKey = keys.getPlayPauseKey().first,
            action = keys.getPlayPauseKey().second,
            isSetupSettings = isIrSetup
        )
        bindButton(
            button = audioBinding!!.nextTrack,
            actionKey = keys.getTrackNextKey().first,
            action = keys.getTrackNextKey().second,
            isSetupSettings = isIrSetup
        )
        bindButton(
            button = audioBinding!!.buttonStop,
            actionKey = keys.getStopKey().first,
            action = keys.getStopKey().second,
            isSetupSettings = isIrSetup
        )
        // The volume control is bound twice, once with leftSide = true for the volume-down pair
        // and once with leftSide = false for the volume-up pair, so both commands land on the same
        // view.
        bindButton(
            button = audioBinding!!.buttonVolume,
            actionKey = keys.getVolumeDownKey().first,
            action = keys.getVolumeDownKey().second,
            isSetupSettings = isIrSetup,
            leftSide = true
        )
        bindButton(
            button = audioBinding!!.buttonVolume,
            actionKey = keys.getVolumeUpKey().first,
            action = keys.getVolumeUpKey().second,
            isSetupSettings = isIrSetup,
            leftSide = false
        )
        bindButton(
            button = audioBinding!!.buttonMute,
            actionKey = keys.getMuteKey().first,
            action = keys.getMuteKey().second,
            isSetupSettings = isIrSetup
        )

        Logger3.log("setupIrCustomButton inflateNumeric")
        val numericContainer = audioBinding!!.numericContainer
        // Clearing the grid first means a repeated initKeys call rebuilds the dialpad instead of
        // appending a second set of cells.
        numericContainer.removeAllViews()

        // i runs from 1 to 11: cells 1 to 9 hold those digits, cell 10 is the hidden placeholder
        // and cell 11 holds 0.
        for (i in 1 until 12) {
            val itemView: View
            if (i == 10) {
                // Hidden placeholder so that "0" lands in the middle column
                val placeholder = CyberixIrButtonDefault(requireContext(), null, 0)
                itemView = placeholder
                placeholder.setupLayout()
                itemView.isVisible = false
            } else {
                // The last cell of the grid holds the digit 0
                val digitValue = if (i == 11) 0 else i
                itemView = LayoutInflater.from(requireContext()).inflate(
                    R.layout.layout_shadow_number,
                    audioBinding!!.numericContainer,
                    false,
                )
                val button: CyberixIrButtonDefault? = itemView.findViewById(R.id.textNumber)
                // Int.MIN_VALUE is GridLayout.UNDEFINED, so the cell is auto-placed, and weight 1
                // gives every column an equal share of the width.
                val layoutParams = GridLayout.LayoutParams()
                layoutParams.columnSpec = GridLayout.spec(
                    Int.MIN_VALUE,
                    1f,
                )
                val dpToPixels = AppUtils.dpToPixels(
                    8,
                    itemView.context,
                )
                // Digit 0 gets only a right margin. Digits whose remainder by 3 is 1 or 2 get
                // right and bottom margins, and 3, 6 and 9 get only a bottom margin. For 7, 7 % 3
                // = 1 gives right and bottom; for 9, 9 % 3 = 0 gives bottom only.
                if (digitValue == 0) {
                    layoutParams.setMargins(
                        0,
                        0,
                        dpToPixels,
                        0,
                    )
                } else if (digitValue % 3 == 1 || digitValue % 3 == 2) {
                    layoutParams.setMargins(
                        0,
                        0,
                        dpToPixels,
                        dpToPixels,
                    )
                } else {
                    layoutParams.setMargins(
                        0,
                        0,
                        0,
                        dpToPixels,
                    )
                }
                itemView.layoutParams = layoutParams
                // The inflated layout must contain textNumber or this !! throws; the digit itself
                // is stored as the button's tag.
                button!!.tag = digitValue
                // -1 is MATCH_PARENT, so the button fills its inflated cell in both directions.
                button.layoutParams = FrameLayout.LayoutParams(
                    -1,
                    -1,
                )
                (button.binding.e as android.widget.TextView).setTextAppearance(
                    R.style.font_body_l_strong,
                )
                button.setVerticalMarginTextHeader(
                    8,
                )
                button.setText(
                    digitValue.toString(),
                )
                val digit = when (digitValue) {
                    0 -> keys.getDigit0Key()
                    1 -> keys.getDigit1Key()
                    2 -> keys.getDigit2Key()
                    3 -> keys.getDigit3Key()
                    4 -> keys.getDigit4Key()
                    5 -> keys.getDigit5Key()
                    6 -> keys.getDigit6Key()
                    7 -> keys.getDigit7Key()
                    8 -> keys.getDigit8Key()
                    9 -> keys.getDigit9Key()
                    else -> throw IllegalArgumentException("ConfigureCyberixIrButton with wrong number")
                }
                bindButton(
                    button = button,
                    actionKey = digit.first,
                    action = digit.second,
                    isSetupSettings = isIrSetup
                )
            }
            numericContainer.addView(
                itemView,
            )
        }
        audioBinding!!.layoutMusicCenterContainer.visibility = View.VISIBLE
        audioBinding!!.loaderFragment.visibility = View.GONE
        audioBinding!!.loaderFragment.hide()

        bindVoicePhrases(audioBinding!!.voicePhrases, device)
    }

    /**
     * Manual binding: each required view is looked up in turn while id records the one being
     * searched.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ir_audio_system, container, false)
        // Id of the view currently looked up, reported if it is missing
        var id = R.id.buttonMute
        // return@run on a missing view leaves this block with id still naming that view and falls
        // through to the exception below. The return root inside is a non-local return from
        // onCreateView, which works because run is inline.
        run {
            val buttonMute = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.buttonNumbers
            val buttonNumbers = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.buttonPause
            val buttonPause = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.buttonPower
            val buttonPower = ViewBindings.findChildViewById<CyberixIconButton>(view, id) ?: return@run
            id = R.id.buttonPowerOnOff
            val buttonPowerOnOff = ViewBindings.findChildViewById<CyberixIrButtonOnOff>(view, id) ?: return@run
            id = R.id.buttonStop
            val buttonStop = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.buttonVolume
            val buttonVolume = ViewBindings.findChildViewById<CyberixIrButtonOrientationCustom>(view, id) ?: return@run
            id = R.id.layoutMusicCenterContainer
            val layoutMusicCenterContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.loaderFragment
            val loaderFragment = ViewBindings.findChildViewById<CyberixSpinner>(view, id) ?: return@run
            id = R.id.nextTrack
            val nextTrack = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.numericContainer
            val numericContainer = ViewBindings.findChildViewById<GridLayout>(view, id) ?: return@run
            id = R.id.prevTrack
            val prevTrack = ViewBindings.findChildViewById<CyberixIrButtonDefault>(view, id) ?: return@run
            id = R.id.scrollView
            val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, id) ?: return@run
            id = R.id.voicePhrases
            val voicePhrases = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            val bindSpeakerLayout = LayoutVoicePhrasesBinding.bind(voicePhrases)
            // The cast assumes the layout's root is a FrameLayout; any other root throws
            // ClassCastException.
            val root = view as FrameLayout
            audioBinding = FragmentIrAudioSystemBinding(
                root,
                buttonMute,
                buttonNumbers,
                buttonPause,
                buttonPower,
                buttonPowerOnOff,
                buttonStop,
                buttonVolume,
                layoutMusicCenterContainer,
                loaderFragment,
                nextTrack,
                numericContainer,
                prevTrack,
                scrollView,
                bindSpeakerLayout,
            )
            return root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so they are not held after the view is gone; later !! accesses
        // throw until onCreateView runs again.
        audioBinding = null
    }

    /**
     * Sets the numbers button's icon from the given visibility: the hide icon while the grid is
     * shown, the plain dialpad icon while it is hidden.
     */
    fun updateDialpadIcon(it: Boolean) {
        when (it) {
            true -> audioBinding!!.buttonNumbers.setFirstIcon(R.drawable.ic_device_dialpad_hide)
            false -> audioBinding!!.buttonNumbers.setFirstIcon(R.drawable.ic_device_dialpad)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to false when the argument is absent; requireArguments throws if the fragment
        // has no arguments at all.
        isIrSetup = requireArguments().getBoolean("irSetupSettings", false)
        when (isIrSetup) {
            true -> {
                audioBinding!!.numericContainer.visibility = View.VISIBLE
                dialpadVisible = true
            }

            false -> {
            }
        }
        voicePhrasesHidden = isIrSetup
        // Controls stay hidden behind the spinner until initKeys shows the container and hides the
        // spinner again.
        audioBinding!!.layoutMusicCenterContainer.visibility = View.GONE
        audioBinding!!.loaderFragment.visibility = View.VISIBLE
        audioBinding!!.loaderFragment.show()
    }
}
