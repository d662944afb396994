/*
 * Resolves a lighting section item's device from its node id, among the devices that the shared
 * HomeDevicesViewModel holds for the house (the one LightingSettingsActivity shows).
 */
package app.lighting.settings

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.device.Device

class DeviceNodeLookup : (String) -> Device? {

    override fun invoke(nodeId: String): Device? =
        HomeDevicesViewModel.getInstance().devices.firstOrNull { it.nodeId == nodeId }
}
