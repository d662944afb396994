/*
 * Result callback for saving one field of a device in DeviceFieldEditingFragment. onUpdate makes
 * the save button visible again and shows the error snackbar. onClose reloads the device by its
 * controller and node ids and then leaves the editor.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.iotapi.entity.device.Device
import timber.log.Timber

class DeviceFieldSaveCallback(val fragment: DeviceFieldEditingFragment, val device: Device) : RefreshCallback {
    override fun onUpdate() {
        fragment.binding!!.saveButton.apply {
            hideLoading()
            visibility = View.VISIBLE
        }
        fragment.showErrorSnackbar()
    }

    override fun onClose() {
        Timber.i("onRequestSuccess value changed for field %s", fragment.fieldType.name)
        fragment.binding!!.saveButton.hideLoading()
        fragment.viewModel.loadDevice(device.controllerId, device.nodeId)
        fragment.presenter.backToScreen()
    }
}
