/*
 * Sends a switch change for one device property from SpeakerDetailsFragment.
 * PropertyUpdateCallback receives the requested state, the success and error resources and the
 * list item.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import callbacks.PropertyUpdateCallback
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class PropertyToggleCallback(val listItem: CyberixListItem, val fragment: SpeakerDetailsFragment, val device: Device, val property: DeviceProperty, val reverse: Boolean, val successRes: Int, val errorRes: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        with(fragment) {
            // The value must be a Boolean; any other value throws ClassCastException.
            val isChecked = value as Boolean
            // A tagged item is being updated programmatically, so the change is not sent
            if (listItem.getTag() == true) return
            val id = property.id
            HomeDevicesViewModel.setProperty(
                device.controllerId,
                device.nodeId,
                id,
                DevicePropertyValue(if (isChecked != reverse) "1" else "0"),
                PropertyUpdateCallback(fragment, isChecked, successRes, errorRes, listItem)
            )
        }
    }
}
