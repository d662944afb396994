/*
 * Save button of PowerOnStatusFragment: sends the chosen power-on value to the device's property
 * (the fragment's property_id). Nothing happens without a loaded device or a chosen value. The
 * outcome comes back through DeviceActionRunnable kind 2, which stores the value as the new
 * initial one or shows the error.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class PowerOnSaveClickListener(private val fragment: PowerOnStatusFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val device = fragment.device ?: return
        val value = fragment.powerState ?: return
        fragment.binding?.saveSettingsButton?.showLoading()
        HomeDevicesViewModel.sendDevicePropertyValue(
            device.controllerId,
            device.nodeId,
            fragment.propertyId,
            DevicePropertyValue(value),
            DeviceActionRunnable(fragment, 2, value),
        )
    }
}
