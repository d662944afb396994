/*
 * Two actions on a device from ReminderFormFragment. Id 0 clears muted, turns the
 * push-notification switch off and saves the mute state. Any other id looks up the "SPK_ONFF"
 * property and, only if it exists, sets it to "1"; without that property no request is sent and
 * the button is untouched.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import listitem.ListItemSwitch
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeActivity
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class DeviceToggleAction(
    val fragment: ReminderFormFragment,
    val device: Device,
    val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when(actionId){
            0 -> with(fragment) {
                device.muted = false
                ListItemSwitch.setSwitchState(binding.pushNotifications, false)
                devicesViewModel().saveMuteState(
                    device,
                    A() as? SmartHomeActivity,
                    DeviceActionCallback(this, 4, device)
                )
            }

            else -> with(fragment) {
                val property = device.Y("SPK_ONFF")
                if (property != null) {
                    binding.submitButton.b()
                    devicesViewModel()
                    DevicesViewModel.setPropertyValue(
                        device.controllerId,
                        device.nodeId,
                        property.id,
                        DevicePropertyValue("1"),
                        DeviceActionCallback(property, 3, this)
                    )
                }
            }
        }
    }
}
