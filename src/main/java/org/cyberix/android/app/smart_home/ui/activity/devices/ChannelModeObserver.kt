/*
 * Builds ChannelModeSettingsFragment's list of channel modes for one device property once data
 * for the fragment's device arrives. A missing property_id argument becomes an empty id, and if no
 * property matches, nothing changes. Device and property are refreshed on every matching result;
 * the option list is built only on the first one, so later updates keep the user's selection.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.helpers.AppHelper
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device

class ChannelModeObserver(private val fragment: ChannelModeSettingsFragment) : (Resource<*>?) -> Unit {

    override fun invoke(result: Resource<*>?) {
        val device = result?.data as Device?
        if (result == null || result.status != ResourceStatus.SUCCESS || fragment.getDeviceId() != device?.id) return
        if (device == null) return
        val propertyId = fragment.requireArguments().getString("property_id").orEmpty()
        val property = device.findPropertyById(propertyId) ?: return
        fragment.device = device
        fragment.property = property
        if (fragment.isViewReady) return
        fragment.isViewReady = true
        // selectedValue and savedValue start equal; the selection changes through each item.
        fragment.selectedValue = property.value.toString()
        fragment.savedValue = property.value.toString()
        val binding = fragment.binding!!
        binding.optionsContainer.removeAllViews()
        property.availableValues.orEmpty().forEach { option ->
            val item = fragment.layoutInflater.inflate(R.layout.item_power_on_option, binding.optionsContainer, false) as CyberixListItem
            // Labels match on the lowercased value id, so "Toggle" and "toggle" share the
            // switching label. Unknown ids get "—".
            val id = option.valueId.orEmpty().lowercase()
            item.setHeader(ListItemHeader(
                when (id) {
                    "default" -> fragment.getString(R.string.default_string)
                    "switching", "toggle" -> fragment.getString(R.string.switching)
                    "inverted", "invert" -> fragment.getString(R.string.inverted_string)
                    "button" -> fragment.getString(R.string.button_string)
                    "inverted_button" -> fragment.getString(R.string.inverted_button)
                    "virtual" -> fragment.getString(R.string.virtual_string)
                    else -> "—"
                }
            ))
            // "inverted_button" and unknown ids get an empty hint.
            item.setHint(
                when (id) {
                    "default" -> fragment.getString(R.string.default_summary)
                    "switching", "toggle" -> fragment.getString(R.string.switching_summary)
                    "inverted", "invert" -> fragment.getString(R.string.inverted_summary)
                    "button" -> fragment.getString(R.string.button_summary)
                    "virtual" -> fragment.getString(R.string.virtual_summary)
                    else -> ""
                }
            )
            // The checked state uses an exact, case-sensitive match against selectedValue.
            AppHelper.setTrailingRadioChecked(item, option.valueId == fragment.selectedValue)
            item.setOnClickListener { fragment.selectValue(option.valueId) }
            AppHelper.setTrailingRadioChangeListener(item) { checked ->
                if (checked && !fragment.isUpdating) fragment.selectValue(option.valueId)
            }
            binding.optionsContainer.addView(item)
        }
        // The save button is updated only after every option exists; then the content shows.
        fragment.updateSaveButton()
        binding.containerMain.visibility = View.VISIBLE
        binding.loadProgressBar.visibility = View.GONE
    }
}
