/*
 * Acts on the home device cards: a tap opens the device screen, a power tap sends the new property
 * value to the device's controller. Once the server has answered, onDeviceChanged gets the device,
 * so the card shown for it can be refreshed.
 */
package app.dashboard

import android.content.Intent
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class DeviceCardListener(
    val devicesViewModel: HomeDevicesViewModel,
    // The home tab's device action (DeviceActionHandler kind 0: camera, router web page or details).
    private val onOpen: ((Device) -> Any)? = null,
    private val onDeviceChanged: (Device) -> Unit,
) {
    /** Opens the device's screen through onOpen when given, else its details screen on top of the stack. */
    fun onDeviceClick(device: Device) {
        onOpen?.let { it(device); return }
        val context = ApplicationSmartHome.instance
        val intent = Intent(context, DeviceDetailsActivity2::class.java)
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("deviceId", device.id2)
        intent.putExtra("nodeId", device.nodeId)
        intent.putExtra("controllerId", device.controllerId)
        intent.putExtra("showDeviceAddedSnackbar", false)
        context.startActivity(intent)
    }

    /** Sends a device action, e.g. the POWER command of a card's button, to the device's controller. */
    fun onCommand(actionKey: String, actionValue: String?, device: Device) {
        devicesViewModel.sendDeviceAction(device.controllerId, device.nodeId, actionKey, actionValue)
    }

    /** Sends [value] for the property [propertyId] of the device; the answer, either way, refreshes its card. */
    fun setDeviceProperty(device: Device, propertyId: String, value: DevicePropertyValue) {
        HomeDevicesViewModel.sendDevicePropertyValue(
            device.controllerId,
            device.nodeId,
            propertyId,
            value,
            object : RefreshCallback {
                override fun onClose() {
                    onDeviceChanged(device)
                }

                override fun onUpdate() {
                    onDeviceChanged(device)
                }
            },
        )
    }
}
