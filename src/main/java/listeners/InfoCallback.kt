/*
 * Receives the switch taps of a device tile (DeviceViewHolder, MultiTypeAdapter type 4): the
 * holder's ToggleListener hands on the device and the state the switch was tapped into.
 */
package listeners

import org.cyberix.android.iotapi.entity.device.Device

interface InfoCallback {
    fun onDeviceToggled(device: Device, checked: Boolean)
}
