/*
 * The channel mode screen's save button: sends the selected value of the property. Written from
 * ChannelModeSettingsFragment, its caller; it was one branch (28) of the merged
 * app.audio.ActionClickListener.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

/** Sends [fragment]'s selected channel mode for its device property, showing the save button loading. */
class ChannelModeSaveClickListener(private val fragment: ChannelModeSettingsFragment) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val property = fragment.property
        if (property != null) {
            val device = fragment.device
            if (device != null) {
                val binding = fragment.binding!!
                (binding.saveButton as CyberixButton).showLoading()
                // The fragment is marked as updating before the value is sent.
                // DeviceActionRunnable(property, 0, fragment) is passed with the
                // controller id, node id and property id.
                fragment.markUpdating()
                HomeDevicesViewModel.sendDevicePropertyValue(
                    device.controllerId,
                    device.nodeId,
                    property.id,
                    DevicePropertyValue(fragment.selectedValue),
                    DeviceActionRunnable(property, 0, fragment),
                )
            }
        }
    }
}
