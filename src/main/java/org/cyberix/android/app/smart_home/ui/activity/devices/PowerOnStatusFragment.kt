/*
 * Lets the user pick what a device does when power returns: 'previous', 'toggle', 'on' or 'off',
 * each shown as a list item with a trailing radio. onCreateView inflates the layout and binds its
 * views by hand, and onViewCreated gives each item its title, hint and two listeners built with
 * that item's state string. setPowerState keeps the chosen value in powerState, checks only the
 * matching radio, and enables saving only for a valid choice that differs from
 * initialPropertyValue. The binding exists only between onCreateView and onDestroyView, and every
 * binding!! access here must fall inside that span.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceSettingsPowerOnStatusBinding
import listitem.setTrailingRadioChangeListener
import listitem.setTrailingRadioChecked
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import app.ui.widgets.ListItemHeader

/**
 * Фрагмент настройки состояния при включении питания.
 */
class PowerOnStatusFragment : BaseDeviceFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so views are not held after the view is
     * gone.
     */
    var binding: FragmentDeviceSettingsPowerOnStatusBinding? = null
    var device: Device? = null
    /**
     * Holds one of 'previous', 'toggle', 'on' or 'off', or null when nothing is chosen;
     * setPowerState turns any other value into null.
     */
    @set:JvmName("setPowerStateValue") // JVM setPowerState(String) is the function below
    var powerState: String? = null
    var initialPropertyValue: String? = null
    /**
     * True only while setPowerState is setting the four radios from code.
     */
    var isUpdatingUi = false
    val defaultTimeout: Int = 12

    /**
     * Gives an empty string when the property_id key is absent. requireArguments throws if the
     * fragment has no arguments bundle.
     */
    val propertyId: String
        get() = requireArguments().getString("property_id").orEmpty()

    /**
     * Device updates are observed with the view lifecycle owner, so delivery stops when the view
     * is destroyed.
     */
    override fun setupListeners() {
        viewModel.deviceUpdates.observe(viewLifecycleOwner, CallbackObserver(PowerOnStatusObserver(this), 5))
    }

    override fun setupViews() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_device_settings_power_on_status, container, false)
        // id always names the view being looked up, so the exception below reports the first
        // missing one. backButton and customToolbar must exist even though they are not passed
        // into the binding.
        var id = R.id.backButton
        if (ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.backButton) != null) {
            id = R.id.containerMain
            val containerMain = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.containerMain)
            if (containerMain != null) {
                id = R.id.customToolbar
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.customToolbar) != null) {
                    id = R.id.itemRestoreState
                    val itemRestoreState = ViewBindings.findChildViewById<View>(view, R.id.itemRestoreState)
                    if (itemRestoreState != null) {
                        // Each list item view must be an CyberixListItem, or this cast throws
                        // ClassCastException.
                        val restoreStateBinding = itemRestoreState as CyberixListItem
                        id = R.id.itemReverseState
                        val itemReverseState = ViewBindings.findChildViewById<View>(view, R.id.itemReverseState)
                        if (itemReverseState != null) {
                            val reverseStateBinding = itemReverseState as CyberixListItem
                            id = R.id.itemTurnOff
                            val itemTurnOff = ViewBindings.findChildViewById<View>(view, R.id.itemTurnOff)
                            if (itemTurnOff != null) {
                                val turnOffBinding = itemTurnOff as CyberixListItem
                                id = R.id.itemTurnOn
                                val itemTurnOn = ViewBindings.findChildViewById<View>(view, R.id.itemTurnOn)
                                if (itemTurnOn != null) {
                                    val turnOnBinding = itemTurnOn as CyberixListItem
                                    id = R.id.loadProgressBar
                                    val loadProgressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.loadProgressBar)
                                    if (loadProgressBar != null) {
                                        id = R.id.saveSettingsButton
                                        val saveSettingsButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveSettingsButton)
                                        if (saveSettingsButton != null) {
                                            id = R.id.toolbarDivider
                                            val toolbarDivider = ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider)
                                            if (toolbarDivider != null) {
                                                // The layout root must be a LinearLayout for this
                                                // cast to succeed.
                                                val root = view as LinearLayout
                                                binding = FragmentDeviceSettingsPowerOnStatusBinding(
                                                    root,
                                                    containerMain,
                                                    restoreStateBinding,
                                                    reverseStateBinding,
                                                    turnOffBinding,
                                                    turnOnBinding,
                                                    loadProgressBar,
                                                    saveSettingsButton,
                                                    toolbarDivider
                                                )
                                                return root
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
        // Reached only after a failed lookup. For example, with itemTurnOff absent, id is
        // R.id.itemTurnOff and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here until the next onCreateView, any binding!! access throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each call pairs one item with its state string, and that same string reaches both of the
        // item's listeners.
        setupItem(
            R.string.save_previous_state,
            R.string.previous_state,
            "previous",
            binding!!.itemRestoreState
        )
        setupItem(
            R.string.reverse_state,
            R.string.reverse_on_off,
            "toggle",
            binding!!.itemReverseState
        )
        setupItem(
            R.string.turn_on,
            R.string.all_channels_on,
            "on",
            binding!!.itemTurnOn
        )
        setupItem(
            R.string.turn_off,
            R.string.all_channels_off,
            "off",
            binding!!.itemTurnOff
        )
        binding!!.saveSettingsButton.setOnClickListener(PowerOnSaveClickListener(this))
    }

    /**
     * Sets the item's header and hint, then registers a click listener and a radio change
     * listener, both built with this fragment and stateValue. Tapping either the row or its radio
     * is therefore tied to the same value.
     */
    fun setupItem(
        titleResId: Int,
        hintResId: Int,
        stateValue: String,
        item: CyberixListItem
    ) {
        item.setHeader(ListItemHeader(getString(titleResId)))
        item.setHint(getString(hintResId))
        item.setOnClickListener { setPowerState(stateValue) }
        item.setTrailingRadioChangeListener { checked -> if (checked && !isUpdatingUi) setPowerState(stateValue) }
    }

    /**
     * Bounds a save: when no reply has stopped the save button's loading within defaultTimeout
     * seconds, the loading stops and an error shows, so the button can be pressed again.
     */
    fun scheduleTimeout() {
        val button = binding?.saveSettingsButton ?: return
        button.postDelayed({
            if (binding?.saveSettingsButton === button && button.isLoading) {
                button.hideLoading()
                Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }
        }, defaultTimeout * 1000L)
    }

    fun setPowerState(value: String) {
        // Only the four known values survive takeIf. For example, 'auto' becomes null, which
        // unchecks every radio and disables the button.
        powerState = value.takeIf { it == "previous" || it == "toggle" || it == "on" || it == "off" }
        // Raised only around these four radio updates, so it is true exactly while the checks
        // change from code.
        isUpdatingUi = true
        binding!!.itemRestoreState.setTrailingRadioChecked(powerState == "previous")
        binding!!.itemReverseState.setTrailingRadioChecked(powerState == "toggle")
        binding!!.itemTurnOn.setTrailingRadioChecked(powerState == "on")
        binding!!.itemTurnOff.setTrailingRadioChecked(powerState == "off")
        isUpdatingUi = false
        // Save is enabled only for a chosen value that differs from the starting one. With
        // initialPropertyValue 'on', choosing 'on' disables it and choosing 'off' enables it.
        binding!!.saveSettingsButton.isEnabled = powerState != null && powerState != initialPropertyValue
    }
}
