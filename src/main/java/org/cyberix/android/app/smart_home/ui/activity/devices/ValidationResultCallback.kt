/*
 * Receives results for ReminderFormFragment, and actionId chooses the handling. Id 1 takes a
 * Resource and stores its Device as loadedDevice. Id 0 and any other id treat the value as a list
 * of ValidationWarning and handle it identically.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import app.resource.Resource
import app.resource.ResourceStatus

class ValidationResultCallback(val fragment: ReminderFormFragment, val actionId: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (actionId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val message = (value as List<ValidationWarning>).firstOrNull()?.a()
                fragment.binding.submitButton.c()
                fragment.refreshSubmitState()
                message?.let { fragment.validationView.showMessage(it) }
            }
            1 -> {
                val response = value as Resource<*>?
                if (response?.status == ResourceStatus.SUCCESS) {
                    val device = response.data as Device?
                    if (device?.id == fragment.deviceId()) {
                        fragment.loadedDevice = response.data as Device?
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val message = (value as List<ValidationWarning>).firstOrNull()?.a()
                fragment.binding.submitButton.c()
                fragment.refreshSubmitState()
                message?.let { fragment.validationView.showMessage(it) }
            }
        }
    }
}
