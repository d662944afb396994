/*
 * Shows a device property's available channel modes as radio list items and lets the user save
 * one. selectedValue holds the current choice and savedValue the last stored one. The save button
 * is enabled only when the two differ, and DeviceActionRunnable kind 0 makes them equal after a
 * successful save. The binding is built by hand in onCreateView, is required by setupViews,
 * selectValue, updateSaveButton and onViewCreated, and is cleared in onDestroyView.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import org.cyberix.android.app.smart_home_services.databinding.FragmentChannelModeSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import app.dashboard.FunctionObserver
import androidx.viewbinding.ViewBindings

public class ChannelModeSettingsFragment : BaseDeviceFragment() {
    public var isUpdating: Boolean = false
    public var isViewReady: Boolean = false
    public var binding: FragmentChannelModeSettingsBinding? = null
    public var device: Device? = null
    public var property: DeviceProperty? = null

    public var selectedValue: String = ""
    public var savedValue: String = ""

    /** Init listeners. */
    override fun setupListeners() {
        // Observation is tied to the view lifecycle owner rather than to the fragment, so it
        // follows the view's lifetime.
        viewModel
            .deviceUpdates
            .observe(getViewLifecycleOwner(), FunctionObserver(ChannelModeObserver(this), 1))
    }

    /** Init views. */
    override fun setupViews() {
        ((binding!!.customToolbar as ToolbarBinding).title as TextView).setText(R.string.channel_mode)
    }

    public fun selectValue(value: String) {
        selectedValue = value
        // isUpdating is true only while the loop below rewrites the radio checks.
        isUpdating = true
        val childCount = (binding!!.optionsContainer as LinearLayout).childCount
        // The i-th child is checked when the value equals the valueId of the i-th available value,
        // so the children must be in the same order as property.availableValues. With no property,
        // every item ends unchecked.
        for (i in 0 until childCount) {
            val view = ((binding!!.optionsContainer as LinearLayout).getChildAt(i))
            AppHelper.setTrailingRadioChecked(
                view as CyberixListItem,
                value == property?.availableValues?.get(i)?.valueId
            )
        }
        isUpdating = false
        updateSaveButton()
    }

    /**
     * With selected "2" and saved "1", saving is enabled. After a successful save both values are
     * "2" and saving is disabled, and an empty selection always disables it.
     */
    /** Set while the chosen mode is being sent (the save button shows its spinner). */
    public fun markUpdating() {
        isUpdating = true
    }

    public fun updateSaveButton() {
        (binding!!.saveButton as CyberixButton)
            .setEnabled((selectedValue.length > 0) && (selectedValue != savedValue))
    }

    /** Init view. */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_channel_mode_settings, container, false)
        // id always names the view being looked up, so the exception reports the first lookup that
        // returns null. For example, a missing loadProgressBar yields a message naming
        // loadProgressBar, and later lookups are not attempted.
        var id: Int = R.id.containerMain
        val containerMain = ViewBindings.findChildViewById<View>(view, R.id.containerMain)
                as NestedScrollView?
        if (containerMain != null) {
            id = R.id.customToolbar
            val customToolbar = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
            if (customToolbar != null) {
                val toolbar = ToolbarBinding.bind(customToolbar)
                id = R.id.loadProgressBar
                val loadProgressBar = ViewBindings.findChildViewById<View>(view, R.id.loadProgressBar)
                        as ProgressBar?
                if (loadProgressBar != null) {
                    id = R.id.optionsContainer
                    val optionsContainer = ViewBindings
                        .findChildViewById<View>(view, R.id.optionsContainer) as LinearLayout?
                    if (optionsContainer != null) {
                        id = R.id.saveButton
                        val saveButton = ViewBindings.findChildViewById<View>(view, R.id.saveButton)
                                as CyberixButton?
                        if (saveButton != null) {
                            // The root view is cast to LinearLayout, so the layout's root must be
                            // one.
                            val root = (view as LinearLayout)
                            binding = FragmentChannelModeSettingsBinding(
                                root,
                                containerMain,
                                toolbar,
                                loadProgressBar,
                                optionsContainer,
                                saveButton
                            )
                            return root
                        }
                    }
                }
            }
        }
        val name = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(name))
    }

    /** Destroy view. */
    override fun onDestroyView() {
        isViewReady = false
        // Clearing binding drops references to the destroyed views. Callers that use binding!!
        // after this point, such as DeviceActionRunnable kind 0, assume the view is still alive.
        binding = null
        super.onDestroyView()
    }

    /** Init view after create. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val saveButton = (binding!!.saveButton as CyberixButton)
        val listener = ChannelModeSaveClickListener(this)
        saveButton.setOnClickListener(listener)
    }
}
