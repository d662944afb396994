/*
 * Uses one callback type whose behavior is fixed by the action code at construction: code 0
 * refreshes the hub's IR device list and ignores the value, and any other code casts the value to
 * Device and opens it.
 */
package app.alarm

import app.camera.util2.showDeviceDetails
import org.cyberix.android.iotapi.entity.device.Device

/**
 * Обработчик для [IrHubFragment]: при [action] == 0 обновляет список устройств хаба,
 * иначе обрабатывает нажатие на устройство из списка.
 */
class HubFragmentCallback(private val fragment: IrHubFragment, private val action: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> fragment.updateControllerDevices()
            else -> {
                val device = value as Device
                device.showDeviceDetails(fragment.requireContext(), false, false)
            }
        }
    }
}
