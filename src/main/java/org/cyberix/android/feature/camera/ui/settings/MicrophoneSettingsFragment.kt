/*
 * Lets the user switch a camera's microphone and speaker on or off and set their volumes, then
 * sends the changed values to the host activity. onCreateView binds the layout into a
 * FeatureCameraMicrophoneSettingsBinding and two ViewStateHolder reveals, and onDestroyView cancels
 * both reveals.
 * applySettings then seeds each control from the camera state values, only for abilities the
 * camera reports, and wires listeners. Every switch or slider change calls updateSaveButton, which
 * enables the save button only while hasUnsavedChanges finds a control that differs from its
 * stored state. Volumes are stored on a 0..150 scale and shown as 0..100 percent: volumePercent
 * converts them on the way in and submitChanges converts them on the way out.
 */
package org.cyberix.android.feature.camera.ui.settings

import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.camera.settings.BaseActivity
import app.camera.settings.BaseCameraFragment
import app.camera2.CameraSettings
import listitem.animateTrailingSwitch
import listitem.isTrailingSwitchChecked
import listitem.setOnSwitchChangeListener
import listitem.setTrailingSwitchChecked
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraMicrophoneSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.camera.settings.SlideRevealController as ViewStateHolder
import kotlin.math.roundToInt
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSlider

/** Screen for camera microphone and speaker controls. */
class MicrophoneSettingsFragment : BaseCameraFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException, so every other method assumes the view was created.
     */
    lateinit var binding: FeatureCameraMicrophoneSettingsBinding

    /**
     * Shows or hides the microphone sensitivity slider. setMicEnabled drives it and onDestroyView
     * cancels it, so it must be assigned in onCreateView before either runs.
     */
    lateinit var micSensitivityReveal: ViewStateHolder

    /**
     * Speaker counterpart of micSensitivityReveal, driven by setSpeakerEnabled.
     */
    lateinit var speakerVolumeReveal: ViewStateHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated against container without attaching, so the root gets the parent's layout
        // params and the fragment adds the view itself.
        val view = inflater.inflate(R.layout.feature_camera_microphone_settings, container, false)
        // Binds every child view and reports the first one missing from the layout.
        var missingId = R.id.customToolbar
        // missingId is set before each lookup, so when a lookup returns null it already holds that
        // view's id for the exception at the end.
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbar = ToolbarBinding.bind(toolbarView)
            missingId = R.id.micSensitivity
            val micSensitivity = ViewBindings.findChildViewById<CyberixSlider>(view, R.id.micSensitivity)
            if (micSensitivity != null) {
                missingId = R.id.micSensitivityReveal
                val micSensitivityLayout =
                    ViewBindings.findChildViewById<SlideRevealLayout>(view, R.id.micSensitivityReveal)
                if (micSensitivityLayout != null) {
                    missingId = R.id.microphone
                    val microphone = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.microphone)
                    if (microphone != null) {
                        missingId = R.id.microphoneTitle
                        val microphoneTitle = ViewBindings.findChildViewById<TextView>(view, R.id.microphoneTitle)
                        if (microphoneTitle != null) {
                            missingId = R.id.saveAction
                            val saveAction = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveAction)
                            if (saveAction != null) {
                                missingId = R.id.speaker
                                val speaker = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.speaker)
                                if (speaker != null) {
                                    missingId = R.id.speakerTitle
                                    val speakerTitle =
                                        ViewBindings.findChildViewById<TextView>(view, R.id.speakerTitle)
                                    if (speakerTitle != null) {
                                        missingId = R.id.speakerVolume
                                        val speakerVolume =
                                            ViewBindings.findChildViewById<CyberixSlider>(view, R.id.speakerVolume)
                                        if (speakerVolume != null) {
                                            missingId = R.id.speakerVolumeReveal
                                            val speakerVolumeLayout =
                                                ViewBindings.findChildViewById<SlideRevealLayout>(
                                                    view,
                                                    R.id.speakerVolumeReveal,
                                                )
                                            if (speakerVolumeLayout != null) {
                                                missingId = R.id.toolbarDivider
                                                val toolbarDivider =
                                                    ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider)
                                                if (toolbarDivider != null) {
                                                    // Reached only when all eleven lookups succeeded.
                                                    // The root must be a ConstraintLayout or the cast
                                                    // throws ClassCastException.
                                                    binding = FeatureCameraMicrophoneSettingsBinding(
                                                        view as ConstraintLayout,
                                                        toolbar,
                                                        micSensitivity,
                                                        micSensitivityLayout,
                                                        microphone,
                                                        microphoneTitle,
                                                        saveAction,
                                                        speaker,
                                                        speakerTitle,
                                                        speakerVolume,
                                                        speakerVolumeLayout,
                                                        toolbarDivider,
                                                    )
                                                    // Pairs the reveal layout with the slider it hides,
                                                    // both taken straight from the lookups.
                                                    micSensitivityReveal =
                                                        ViewStateHolder(root = micSensitivityLayout, viewHolder = micSensitivity)
                                                    // Built through binding properties. The casts throw
                                                    // ClassCastException unless those properties hold a
                                                    // SlideRevealLayout and an CyberixSlider.
                                                    speakerVolumeReveal = ViewStateHolder(
                                                        root = binding.speakerVolumeReveal as SlideRevealLayout,
                                                        viewHolder = binding.speakerVolume as CyberixSlider,
                                                    )
                                                    return binding.root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through to here. getResourceName turns the last id tried into its
        // full resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId),
        )
    }

    /**
     * Runs after onCreateView, so binding is already set. Both sliders get the single-line,
     * fixed-width suffix.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding.micSensitivity as CyberixSlider).configureSliderSuffix()

        (binding.speakerVolume as CyberixSlider).configureSliderSuffix()
    }

    override fun onDestroyView() {
        // Both reveals are cancelled before super.onDestroyView tears down the view hierarchy.
        micSensitivityReveal.cancelAnimation()
        speakerVolumeReveal.cancelAnimation()

        super.onDestroyView()
    }

    /**
     * Writes the screen title into the toolbar title.
     */
    override fun bindViews() {
        binding.customToolbar.title
            .setText(getString(R.string.microphone_speaker))
    }

    /**
     * Each block is gated by hasAbility on the fragment's settings property, so controls for
     * abilities the camera does not report get no value and no listener.
     */
    override fun applySettings(settings: CameraSettings) {
        if (this.settings.hasAbility("CHANGE_MIC_ON_OFF")) {
            (binding.microphoneTitle as TextView).isVisible = true
            (binding.microphone as CyberixListItem).isVisible = true
            // The initial state is applied without animation. Only a stored value of exactly "1"
            // means on; any other value means off.
            setMicEnabled(
                enabled = this.settings.getStateValue("mic_on_off") == "1",
                animated = false,
            )
            val microphone = binding.microphone as CyberixListItem
            // Toggling the switch animates it, shows or hides the sensitivity slider and then
            // re-checks the save button.
            microphone.setOnSwitchChangeListener { checked ->
                setMicEnabled(checked, animated = true)
                updateSaveButton()
            }
            // A tap anywhere on the row flips the switch with animation.
            microphone.setOnItemClickListener {
                microphone.animateTrailingSwitch(!microphone.isTrailingSwitchChecked())
            }
        }

        // The slider receives the stored 0..150 volume converted to percent by volumePercent.
        if (this.settings.hasAbility("CHANGE_MIC_VOLUME")) {
            (binding.micSensitivity as CyberixSlider).setValue(volumePercent(key = "mic_volume"))
            (binding.micSensitivity as CyberixSlider).addOnValueChangeListener {
                updateSaveButton()
            }
        }

        // Same pattern as the microphone block, applied to the speaker row and the speaker volume
        // reveal.
        if (this.settings.hasAbility("CHANGE_SPK_ON_OFF")) {
            (binding.speakerTitle as TextView).isVisible = true
            (binding.speaker as CyberixListItem).isVisible = true
            setSpeakerEnabled(
                enabled = this.settings.getStateValue("spk_on_off") == "1",
                animated = false,
            )
            val speaker = binding.speaker as CyberixListItem
            speaker.setOnSwitchChangeListener { checked ->
                setSpeakerEnabled(checked, animated = true)
                updateSaveButton()
            }
            speaker.setOnItemClickListener {
                speaker.animateTrailingSwitch(!speaker.isTrailingSwitchChecked())
            }
        }

        // Speaker volume is seeded and watched in the same way as the microphone volume.
        if (this.settings.hasAbility("CHANGE_SPK_VOLUME")) {
            (binding.speakerVolume as CyberixSlider).setValue(volumePercent(key = "spk_volume"))
            (binding.speakerVolume as CyberixSlider).addOnValueChangeListener {
                updateSaveButton()
            }
        }

        // Evaluated once after seeding, so the save button starts disabled when no control
        // differs.
        updateSaveButton()
        (binding.saveAction as CyberixButton).setOnClickListener {
            // Save builds the change list and hands it to the host through submitChanges.
            submitChanges()
        }
    }

    /**
     * True when any of the four controls differs from its stored value. Keys absent from
     * stateValues never count as changed, and || stops at the first difference.
     */
    override fun hasUnsavedChanges(): Boolean {
        return isSwitchChanged(key = "mic_on_off", item = binding.microphone as CyberixListItem) ||
            isSliderChanged(key = "mic_volume", slider = binding.micSensitivity as CyberixSlider) ||
            isSwitchChanged(key = "spk_on_off", item = binding.speaker as CyberixListItem) ||
            isSliderChanged(key = "spk_volume", slider = binding.speakerVolume as CyberixSlider)
    }

    fun updateSaveButton() {
        (binding.saveAction as CyberixButton).isEnabled = hasUnsavedChanges()
    }

    /**
     * Compares in percent space. The stored value goes through the same parse, clamp and rounding
     * as volumePercent, so a slider seeded from it reads as unchanged. Example: stored "100" gives
     * 100*100/150 = 66.67, which rounds to 67 and equals the seeded slider value 67.
     */
    fun isSliderChanged(key: String, slider: CyberixSlider): Boolean {
        if (settings.stateValues.containsKey(key)) {
            val stateValue = (settings.getStateValue(key).toIntOrNull() ?: 0)
                .coerceIn(MICROPHONE_VOLUME_MIN, MICROPHONE_VOLUME_MAX)
            val used = (stateValue * 100f / MICROPHONE_VOLUME_MAX).roundToInt().toFloat()

            if (used != slider.getValue().toFloat()) {
                return true
            }
        }
        return false
    }

    fun isSwitchChanged(key: String, item: CyberixListItem): Boolean {
        // Maps the switch to the same "1"/"0" strings that applySettings reads.
        val next = if (item.isTrailingSwitchChecked()) "1" else "0"
        val hasValue = settings.stateValues.containsKey(key)
        val currentValue = settings.getStateValue(key)

        // A missing key gives false whatever position the switch is in.
        return hasValue && currentValue != next
    }

    /**
     * Updates the switch and the reveal together. The slider is revealed only when the microphone
     * is on and the camera reports CHANGE_MIC_VOLUME. The animated flag controls both the switch
     * and the reveal.
     */
    fun setMicEnabled(enabled: Boolean, animated: Boolean) {
        if (animated) {
            (binding.microphone as CyberixListItem).animateTrailingSwitch(enabled)
        } else {
            (binding.microphone as CyberixListItem).setTrailingSwitchChecked(enabled)
        }
        val showVolume = enabled &&
            settings.hasAbility("CHANGE_MIC_VOLUME")
        micSensitivityReveal.setRevealed(showVolume, animated)
    }

    /**
     * Speaker version of setMicEnabled, gated on CHANGE_SPK_VOLUME.
     */
    fun setSpeakerEnabled(enabled: Boolean, animated: Boolean) {
        if (animated) {
            (binding.speaker as CyberixListItem).animateTrailingSwitch(enabled)
        } else {
            (binding.speaker as CyberixListItem).setTrailingSwitchChecked(enabled)
        }

        val showVolume = enabled &&
            settings.hasAbility("CHANGE_SPK_VOLUME")
        speakerVolumeReveal.setRevealed(showVolume, animated)
    }

    /** Converts the camera's 0..150 volume value into the slider's percent. */
    fun volumePercent(key: String): Float {
        // Non-numeric text becomes 0, and out-of-range values are clamped before scaling. For
        // example, "75" returns 50, while "200" is clamped to 150 and returns 100.
        val stateValue = (settings.getStateValue(key).toIntOrNull() ?: 0)
            .coerceIn(MICROPHONE_VOLUME_MIN, MICROPHONE_VOLUME_MAX)

        return (stateValue * 100f / MICROPHONE_VOLUME_MAX).roundToInt().toFloat()
    }

    /**
     * Forces the slider's suffix TextView onto one line at a fixed width of SUFFIX_WIDTH_DP
     * converted to pixels; for example, 48 dp at density 2.0 gives 96 px. The cast requires the
     * suffix's parent to be a LinearLayout.
     */
    fun CyberixSlider.configureSliderSuffix() {
        findViewById<TextView>(R.id.sliderSuffix).apply {
            isSingleLine = true
            maxLines = 1

            val params = layoutParams as LinearLayout.LayoutParams
            params.width = (
                SUFFIX_WIDTH_DP *
                    this@MicrophoneSettingsFragment.resources.displayMetrics.density
                ).toInt()
            // Reassigning layoutParams requests a new layout, so the new width takes effect.
            layoutParams = params
        }
    }

    /**
     * Filters the list in place, so the caller's list loses entries for abilities the camera does
     * not report. If nothing remains, nothing is sent.
     */
    fun showSelectionDialog(applyAbility: String, capabilities: ArrayList<Pair<String, String>>) {
        // Drops changes for abilities the camera does not report.
        capabilities.removeIf { (ability, _) -> !settings.hasAbility(ability) }
        if (capabilities.isEmpty()) {
            return
        }
        // The host must be a CameraDetailsActivity or the cast throws. One callback goes back
        // through the back dispatcher, and the other re-evaluates the save button.
        val host = requireActivity() as BaseActivity
        (host as CameraDetailsActivity).applyAbilities(
            capabilities,
            { requireActivity().onBackPressedDispatcher.onBackPressed() },
            { updateSaveButton() },
        )
    }

    /**
     * Collects ability/value pairs for the microphone and speaker switches and volumes.
     */
    fun submitChanges() {
        val changes = arrayListOf<Pair<String, String>>()

        if (isSwitchChanged(key = "mic_on_off", item = binding.microphone as CyberixListItem)) {
            val next = if ((binding.microphone as CyberixListItem).isTrailingSwitchChecked()) "1" else "0"
            changes += "CHANGE_MIC_ON_OFF" to next
        }

        if (isSliderChanged(key = "mic_volume", slider = binding.micSensitivity as CyberixSlider)) {
            val next = (
                (binding.micSensitivity as CyberixSlider).getValue().toFloat().coerceIn(
                    MICROPHONE_VOLUME_PERCENT_MIN,
                    MICROPHONE_VOLUME_PERCENT_MAX,
                ) * MICROPHONE_VOLUME_MAX /
                    MICROPHONE_VOLUME_PERCENT_MAX
                ).roundToInt()
                .toString()
            changes += "CHANGE_MIC_VOLUME" to next
        }

        if (isSwitchChanged(key = "spk_on_off", item = binding.speaker as CyberixListItem)) {
            // Sends the same "1"/"0" encoding that isSwitchChanged compares against.
            val next = if ((binding.speaker as CyberixListItem).isTrailingSwitchChecked()) "1" else "0"
            changes += "CHANGE_SPK_ON_OFF" to next
        }

        if (isSliderChanged(key = "spk_volume", slider = binding.speakerVolume as CyberixSlider)) {
            // Reverses volumePercent: the percent is clamped to 0..100, scaled by 150/100 and
            // rounded. For example, a slider at 50 sends "75", and a slider at 67 gives 100.5,
            // which rounds to "101".
            val next = (
                (binding.speakerVolume as CyberixSlider).getValue().toFloat().coerceIn(
                    MICROPHONE_VOLUME_PERCENT_MIN,
                    MICROPHONE_VOLUME_PERCENT_MAX,
                ) * MICROPHONE_VOLUME_MAX /
                    MICROPHONE_VOLUME_PERCENT_MAX
                ).roundToInt()
                .toString()
            changes += "CHANGE_SPK_VOLUME" to next
        }

        showSelectionDialog(applyAbility = "CHANGE_SPK_ON_OFF", capabilities = changes)
    }

    /**
     * MICROPHONE_VOLUME_MIN and MICROPHONE_VOLUME_MAX define the camera-side scale used for both
     * microphone and speaker volume. The two PERCENT constants define the slider scale.
     */
    private companion object {
        const val MICROPHONE_VOLUME_MIN = 0

        const val MICROPHONE_VOLUME_MAX = 150

        const val MICROPHONE_VOLUME_PERCENT_MIN = 0f

        const val MICROPHONE_VOLUME_PERCENT_MAX = 100f

        const val SUFFIX_WIDTH_DP = 48

    }
}
