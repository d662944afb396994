/*
 * One click listener for three controls of DeviceDetailsActivity2, chosen by index: 0 reports the
 * card closing and finishes, 1 opens the events hub for this device, and any other index opens
 * device settings unless settings are blocked or the device is virtual.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Intent
import android.view.View
import core.CallbackAdapter
import app.device.ui.EventType
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

class DeviceDetailsClickListener(
    val activity: DeviceDetailsActivity2,
    val index: Int,
    ) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> activity.run {
                reportCardClose(this)
                finish()
            }
            1 -> activity.run {
                val intent = Intent(this, EventsHubActivity::class.java)
                // CLEAR_TOP reuses an existing EventsHubActivity in the task by finishing the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The event type is added only when a device is loaded, while device_id is always
                // sent.
                if (device != null) {
                    intent.putExtra("event_type", EventType.TYPE_DEVICE_NEW)
                }
                intent.putExtra("device_id", deviceId)
                intent.putExtra("fullscreen", true)
                startActivityForResult(intent, 0, null)
            }
            else -> activity.run {
                // The blocked check comes first, and virtual devices go to the view model instead
                // of the settings screen.
                if (isSettingsBlocked()) {
                    showSettingsBlockedMessage()
                } else if (device?.status == DeviceStatus.VIRTUAL) {
                    deviceViewModel.handleVirtualDevice(device, this, CallbackAdapter(17, this))
                } else {
                    val currentDevice = device
                    // The IR flag is set when the device supports IR commands or has the custom IR
                    // class; otherwise the controller and node ids are null if no device is
                    // loaded.
                    val intent = if (currentDevice != null && currentDevice.supportsIrCommands()
                        || currentDevice != null && currentDevice.isClassType(EDeviceClassType.IR_DEVICE_CUSTOM)) {
                        DeviceSettingsActivity.createIntent(this, deviceId, currentDevice.controllerId, currentDevice.nodeId).apply {
                            putExtra("supports_ir_commands", true)
                        }
                    } else {
                        DeviceSettingsActivity.createIntent(
                            this,
                            deviceId,
                            currentDevice?.controllerId,
                            currentDevice?.nodeId,
                        )
                    }
                    startActivityForResult(intent, 0, null)
                }
            }
        }
    }
}
