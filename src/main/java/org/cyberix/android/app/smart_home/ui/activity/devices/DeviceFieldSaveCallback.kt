/*
 * Result callback for saving one field of a device in DeviceFieldEditingFragment. onUpdate makes
 * the save button visible again and calls onSaveFailed. onClose refreshes the device by its
 * controller and node ids and then finishes editing.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.iotapi.entity.device.Device

class DeviceFieldSaveCallback(val fragment: DeviceFieldEditingFragment, val device: Device) : RefreshCallback {
    override fun onUpdate() {
        fragment.binding.saveButton.apply {
            c()
            visibility = View.VISIBLE
        }
        fragment.onSaveFailed()
    }

    override fun onClose() {
        hr.d_2.a.g("onRequestSuccess value changed for field %s", fragment.fieldName())
        fragment.binding.saveButton.c()
        fragment.devicesViewModel().refreshDevice(device.controllerId, device.nodeId)
        fragment.finishEditing()
    }
}
