/*
 * Builds the camera display-settings screen and turns the camera's stored state values into
 * editable controls: an anti-flicker list, highlight, backlight and DWDR strength sliders, and a
 * DWDR on/off switch. onCreateView resolves every child view into the binding and collapses the
 * DWDR strength reveal. applySettings then shows only the controls whose ability the camera
 * reports, loads their stored values and wires every change to updateSaveButton. That method
 * enables Save only while hasUnsavedChanges sees a difference from the stored state. saveSettings
 * sends the changed values through the host activity and leaves the screen once they succeed.
 */
package org.cyberix.android.feature.camera.ui.settings

import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import app.camera.settings.AntiFlickerAdapter as MultiItemAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraDisplaySettingsBinding as FragmentCamerasBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.camera.settings.SlideRevealController as ViewStateHolder
import app.camera.settings.BaseCameraFragment
import app.camera.settings.DisplaySettingsCallback
import listitem.isTrailingSwitchChecked
import listitem.setTrailingSwitchChangeListener
import listitem.setTrailingSwitchChecked
import app.camera2.CameraSettings
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSlider
import listitem.syncItemSwitch
import views.ViewLookup

class DisplaySettingsFragment : BaseCameraFragment() {

    lateinit var binding: FragmentCamerasBinding
    lateinit var antiFlickerAdapter: MultiItemAdapter
    lateinit var dwdrStrengthReveal: ViewStateHolder
    /**
     * Holds the value part of the selected anti-flicker entry, not its title, so it can be
     * compared directly with the stored "antiflicker" state.
     */
    var selectedAntiFlicker: String = ""
    /**
     * Assigned only when the camera has CHANGE_ANTIFLICKER, so reading it without that ability
     * throws UninitializedPropertyAccessException.
     */
    lateinit var antiFlickerValues: Array<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_display_settings, container, false)
        // missingId is set before each lookup, so when a lookup returns null it still names that
        // view. If backlight is absent, for example, the exception reports the backlight ID and no
        // later lookup runs.
        var missingId = R.id.antiFlickerRecycler
        val antiFlickerRecycler = ViewLookup.findChildViewById(view, R.id.antiFlickerRecycler) as RecyclerView?
        if (antiFlickerRecycler != null) {
            missingId = R.id.antiFlickerTitle
            if ((ViewLookup.findChildViewById(view, R.id.antiFlickerTitle) as TextView?) != null) {
                missingId = R.id.backlight
                val backlight = ViewLookup.findChildViewById(view, R.id.backlight) as CyberixSlider?
                if (backlight != null) {
                    missingId = R.id.customToolbar
                    val customToolbar = ViewLookup.findChildViewById<View>(view, R.id.customToolbar)
                    if (customToolbar != null) {
                        val toolbar = ToolbarBinding.bind(customToolbar)
                        missingId = R.id.dividerBacklight
                        val dividerBacklight = ViewLookup.findChildViewById<View>(view, R.id.dividerBacklight)
                        if (dividerBacklight != null) {
                            missingId = R.id.dividerDwdr
                            val dividerDwdr = ViewLookup.findChildViewById<View>(view, R.id.dividerDwdr)
                            if (dividerDwdr != null) {
                                missingId = R.id.dividerHighlight
                                val dividerHighlight = ViewLookup.findChildViewById<View>(view, R.id.dividerHighlight)
                                if (dividerHighlight != null) {
                                    missingId = R.id.dwdrState
                                    val dwdrState = ViewLookup.findChildViewById(view, R.id.dwdrState) as CyberixListItem?
                                    if (dwdrState != null) {
                                        missingId = R.id.dwdrStrength
                                        val dwdrStrength =
                                            ViewLookup.findChildViewById(view, R.id.dwdrStrength) as CyberixSlider?
                                        if (dwdrStrength != null) {
                                            missingId = R.id.dwdrStrengthReveal
                                            val revealLayout = ViewLookup.findChildViewById(
                                                view,
                                                R.id.dwdrStrengthReveal
                                            ) as SlideRevealLayout?
                                            if (revealLayout != null) {
                                                missingId = R.id.highlight
                                                val highlight =
                                                    ViewLookup.findChildViewById(view, R.id.highlight) as CyberixSlider?
                                                if (highlight != null) {
                                                    missingId = R.id.saveAction
                                                    val saveAction =
                                                        ViewLookup.findChildViewById(view, R.id.saveAction) as CyberixButton?
                                                    if (saveAction != null) {
                                                        missingId = R.id.toolbarDivider
                                                        val toolbarDivider =
                                                            ViewLookup.findChildViewById<View>(view, R.id.toolbarDivider)
                                                        if (toolbarDivider != null) {
                                                            // The binding is built only after all twelve lookups
                                                            // succeed, which lets every view be passed as
                                                            // non-null.
                                                            binding = FragmentCamerasBinding(
                                                                view as ConstraintLayout,
                                                                antiFlickerRecycler,
                                                                backlight,
                                                                toolbar,
                                                                dividerBacklight,
                                                                dividerDwdr,
                                                                dividerHighlight,
                                                                dwdrState,
                                                                dwdrStrength,
                                                                revealLayout,
                                                                highlight,
                                                                saveAction,
                                                                toolbarDivider
                                                            )
                                                            // Pairs the reveal container with the strength
                                                            // slider it shows or hides. setDwdrState is the only
                                                            // code that changes its state afterwards.
                                                            dwdrStrengthReveal = ViewStateHolder(
                                                                root = binding.dwdrStrengthReveal,
                                                                viewHolder = binding.dwdrStrength
                                                            )
                                                            // Starts collapsed without animation; applySettings
                                                            // expands it later if DWDR is on and the strength
                                                            // ability exists.
                                                            dwdrStrengthReveal.setRevealed(false, animate = false)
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
            }
        }
        // Reached only when a lookup failed, and missingId then holds the ID of the first view
        // that was not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun bindViews() {
        // Sets the toolbar's secondary text to the screen title.
        binding.customToolbar.title.text = getString(R.string.display_settings)
    }

    override fun onDestroyView() {
        // Stops any reveal animation that is still running before the base class tears down the
        // view, so it does not keep driving views of a destroyed hierarchy.
        dwdrStrengthReveal.cancelAnimation()
        super.onDestroyView()
    }


    @Suppress("ComplexMethod")
    override fun applySettings(settings: CameraSettings) {

        // Every block below runs only when the camera reports the matching ability, so controls
        // without an ability keep their layout visibility and values.
        if (this.settings.hasAbility("CHANGE_ANTIFLICKER")) {
            antiFlickerValues = requireContext().resources.getStringArray(R.array.camera_anti_flicker_values)
            // Reads the stored value, such as "1", to match it against the value half of each
            // array entry.
            selectedAntiFlicker = this.settings.getStateValue("antiflicker")
            antiFlickerAdapter = MultiItemAdapter(
                DisplaySettingsCallback(this@DisplaySettingsFragment)
            )
            // Turning off change animations keeps rows from cross-fading when
            // notifyItemRangeChanged redraws the selection.
            binding.antiFlickerRecycler.adapter = antiFlickerAdapter
            (binding.antiFlickerRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Each entry has the form "title%value"
            antiFlickerAdapter.apply {
                // The adapter shows only the title half. Every entry must contain "%", or
                // split(...)[1] in the search below throws IndexOutOfBoundsException.
                val titles = antiFlickerValues.map { str ->
                    str.split("%")[0]
                }
                items.clear()
                items.addAll(titles)
                notifyDataSetChanged()

                // Maps the stored value back to its title. With entries "A%0" and "B%1" and a
                // stored value of "1", selectedItem becomes "B". When nothing matches, orEmpty
                // gives an empty string instead of null.
                selectedItem = antiFlickerValues
                    .find { it.split("%")[1] == selectedAntiFlicker }
                    ?.split("%")
                    ?.get(0)
                    .orEmpty()
                // Rebinds every row so the new selection is drawn after the list was replaced.
                notifyItemRangeChanged(0, items.size)
            }
        }

        if (this.settings.hasAbility("CHANGE_HILIGHT")) {
            binding.highlight.isVisible = true
            binding.dividerHighlight.isVisible = true
            // Reads the stored integer into the slider. Each slider change re-evaluates whether
            // Save should be enabled.
            binding.highlight.setValue(readIntSetting("hilight"))
            binding.highlight.addOnValueChangeListener {
                updateSaveButton()
            }
        }

        if (this.settings.hasAbility("CHANGE_BACKLIGHT_COMP")) {
            binding.backlight.isVisible = true
            binding.dividerBacklight.isVisible = true
            binding.backlight.setValue(readIntSetting("backlight_comp"))
            binding.backlight.addOnValueChangeListener {
                updateSaveButton()
            }
        }

        if (this.settings.hasAbility("CHANGE_DWDR_STATE")) {
            binding.dwdrState.isVisible = true
            binding.dividerDwdr.isVisible = true
            // Shows the stored switch state without animation. The strength slider is revealed
            // only if the stored value is exactly "1".
            setDwdrState(this.settings.getStateValue("dwdr_state") == "1", animate = false)

            // Both the switch and a tap on the whole row go through setDwdrState, so the reveal
            // always follows the switch.
            binding.dwdrState.setTrailingSwitchChangeListener { _, isChecked ->
                setDwdrState(isChecked, animate = true)
                updateSaveButton()
            }

            binding.dwdrState.setOnItemClickListener {
                // A row tap inverts the switch's current state instead of setting a fixed value.
                val newState = !binding.dwdrState.isTrailingSwitchChecked()
                setDwdrState(newState, animate = true)
                updateSaveButton()
            }
        }

        if (this.settings.hasAbility("CHANGE_DWDR_STRENGTH")) {
            binding.dwdrStrength.setValue(readIntSetting("dwdr_strength"))
            binding.dwdrStrength.addOnValueChangeListener {
                updateSaveButton()
            }
        }
        // Runs once after loading, so Save starts disabled when the controls match the stored
        // state.
        updateSaveButton()

        binding.saveAction.setOnClickListener {
            saveSettings()
        }
    }

    /**
     * A key that is missing from the state values never counts as changed. Otherwise a control is
     * changed when its current value, as a string, differs from the stored one. Any single change
     * makes this return true.
     */
    override fun hasUnsavedChanges(): Boolean {
        return !(
                (
                        !settings.stateValues.containsKey("antiflicker") ||
                                !settings.hasAbility("CHANGE_ANTIFLICKER") ||
                                settings.getStateValue("antiflicker") == selectedAntiFlicker
                        ) &&
                        !isSliderChanged("hilight", binding.highlight) &&
                        !isSliderChanged("backlight_comp", binding.backlight) &&
                        !isDwdrStateChanged() &&
                        !isSliderChanged("dwdr_strength", binding.dwdrStrength))
    }

    fun updateSaveButton() {
        binding.saveAction.isEnabled = hasUnsavedChanges()
    }

    fun isDwdrStateChanged(): Boolean {
        return if (!settings.stateValues.containsKey("dwdr_state")) {
            false
        } else {
            // The switch is turned into the stored encoding, "1" for on and "0" for off, before it
            // is compared.
            settings.getStateValue("dwdr_state") !=
                    if (binding.dwdrState.isTrailingSwitchChecked()) "1" else "0"
        }
    }

    fun isSliderChanged(stateKey: String, slider: CyberixSlider): Boolean {
        return if (!settings.stateValues.containsKey(stateKey)) {
            false
        } else {
            // Compares the stored string with the slider value's string form.
            settings.getStateValue(stateKey) != slider.getValue().toString()
        }
    }

    fun saveSettings() {
        // Collects the commands as pairs of ability name and new value. Anti-flicker, highlight,
        // backlight, DWDR state and DWDR strength are collected here.
        val changes = mutableListOf<Pair<String, String>>()

        if (settings.hasAbility("CHANGE_ANTIFLICKER") &&
            settings.stateValues.containsKey("antiflicker") &&
            settings.getStateValue("antiflicker") != selectedAntiFlicker
        ) {
            changes.add(Pair("CHANGE_ANTIFLICKER", selectedAntiFlicker))
        }

        if (settings.hasAbility("CHANGE_HILIGHT") && isSliderChanged("hilight", binding.highlight)) {
            val value = binding.highlight.getValue().toString()
            changes.add(Pair("CHANGE_HILIGHT", value))
        }

        if (settings.hasAbility("CHANGE_BACKLIGHT_COMP") && isSliderChanged("backlight_comp", binding.backlight)) {
            val value = binding.backlight.getValue().toString()
            changes.add(Pair("CHANGE_BACKLIGHT_COMP", value))
        }

        if (isDwdrStateChanged()) {
            val value = if (binding.dwdrState.isTrailingSwitchChecked()) "1" else "0"
            changes.add(Pair("CHANGE_DWDR_STATE", value))
        }

        if (isSliderChanged("dwdr_strength", binding.dwdrStrength)) {
            val value = binding.dwdrStrength.getValue().toString()
            changes.add(Pair("CHANGE_DWDR_STRENGTH", value))
        }

        // With nothing to send, it clears the button's loading state and leaves the screen without
        // calling the activity.
        if (changes.isEmpty()) {
            binding.saveAction.hideLoading()
            exitScreen()
            return
        }

        (requireActivity() as CameraDetailsActivity).applyAbilities(
            abilities = changes,
            onSuccess = {
                binding.saveAction.hideLoading()
                // On success it leaves the screen. On failure it only clears loading so the user
                // can retry. The cast throws ClassCastException if the host is not
                // CameraDetailsActivity.
                exitScreen()
            },
            onFailure = {
                binding.saveAction.hideLoading()
            }
        )
    }

    /**
     * animate = true changes the switch through setTrailingSwitchChecked, and false goes through
     * AppUtils.syncItemSwitch. Either way the strength slider is revealed only when enabled is
     * true and the camera has CHANGE_DWDR_STRENGTH. For example, DWDR on without that ability
     * leaves the slider hidden.
     */
    fun setDwdrState(enabled: Boolean, animate: Boolean) {
        if (animate) {
            binding.dwdrState.setTrailingSwitchChecked(enabled)
        } else {
            binding.dwdrState.syncItemSwitch(enabled)
        }
        dwdrStrengthReveal.setRevealed(
            revealed = enabled && settings.hasAbility("CHANGE_DWDR_STRENGTH"),
            animate = animate
        )
    }

    /**
     * Turns a stored integer string into the slider's Float. "42" gives 42f, and anything
     * toIntOrNull rejects, such as "12.5", gives 0f.
     */
    fun readIntSetting(key: String): Float {
        return settings.getStateValue(key).toIntOrNull()?.toFloat() ?: 0f
    }
}
