/*
 * Two actions on a device from ReminderFormFragment. Id 0 clears muted, disables the
 * push-notification switch until the reply and saves the mute state. Any other id looks up the "SPK_ONFF"
 * property and, only if it exists, sets it to "1"; without that property no request is sent and
 * the button is untouched.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class DeviceToggleAction(
    val fragment: ReminderFormFragment,
    val device: Device,
    val actionId: Int
) : () -> Unit {
    override fun invoke() {
        val device = this.device
        when(actionId){
            0 -> with(fragment) {
                device.muted = false
                AppHelper.setTrailingSwitchEnabled(binding!!.pushNotifications, false)
                viewModel.updateDevice(
                    device,
                    activity as? SmartHomeBaseActivity,
                    DeviceActionRunnable(this, 4, device)
                )
            }

            else -> with(fragment) {
                val property = device.findPropertyByKind("SPK_ONFF")
                if (property != null) {
                    binding!!.saveButton.showLoading()
                    HomeDevicesViewModel.sendDevicePropertyValue(
                        device.controllerId,
                        device.nodeId,
                        property.id,
                        DevicePropertyValue("1"),
                        DeviceActionRunnable(property, 3, this)
                    )
                }
            }
        }
    }
}
