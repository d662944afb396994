/*
 * Takes DeviceIconSettingsFragment's device from the deviceUpdates results: only a successful
 * result for the fragment's own device is used. The device is stored before the icon lookup,
 * which reads its settings.iconName; the matching icon becomes the selection and the grid is
 * shown again with it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon

class DeviceIconObserver(private val fragment: DeviceIconSettingsFragment) : (Resource<*>?) -> Unit {

    override fun invoke(result: Resource<*>?) {
        val device = result?.data as Device?
        if (result == null || result.status != ResourceStatus.SUCCESS || fragment.getDeviceId() != device?.id) return
        fragment.device = device
        val icon = IRDeviceIcon.entries.find { it.iconName == device?.settings?.iconName }
        fragment.selectedIcon = icon
        fragment.showIcons(icon)
    }
}
