/*
 * Handles values delivered to the device group card screen, picking behaviour by the action code
 * given at construction and casting the untyped value to the type that code expects. Codes 0 to 4
 * open a tapped device, refresh the list on any list emission or successful resource, update this
 * group's devices in the adapter, and finish on true. Any other code treats the value as a
 * one-shot event and reports a failed settings apply. A value of the wrong type for a code fails
 * with a cast exception.
 */
package app.devicegroup

import app.camera.util2.showDeviceDetails
import app.dashboard.DeviceGroupCards
import app.event.Event
import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device

class DeviceGroupDeviceCallback(private val activity: DeviceGroupCardActivity, private val action: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val b1 = activity
        when (action) {
            0 -> {
                val device = value as Device
                // Guards against opening the device screen twice
                if (!b1.pendingRefresh) {
                    // The flag is set before opening, so a second tap is ignored until something
                    // clears pendingRefresh.
                    b1.pendingRefresh = true
                    device.showDeviceDetails(b1, false, false)
                }
            }
            1 -> {
                // The list's content is unused; any emission just triggers a refresh.
                value as List<*>
                b1.updateDeviceList()
            }
            2 -> {
                val property = value as Resource<*>
                if (property.status === ResourceStatus.SUCCESS) {
                    b1.updateDeviceList()
                }
            }
            3 -> {
                val property = value as Resource<*>
                val pair = property.data as Device?
                if (property.status === ResourceStatus.SUCCESS && pair != null) {
                    // Changes to devices outside this group are ignored; null live-data values are
                    // treated as empty lists.
                    if (b1.getViewModel().containsDevice(pair.id)) {
                        val devices = DeviceGroupCards.typeStyles(
                            (b1.getViewModel().groupDevices.value ?: emptyList()),
                            (b1.devicesViewModel.devices ?: emptyList())
                        )
                        val adapter = b1.devicesAdapter
                        for (t in devices) {
                            adapter.updateDevice(t)
                        }
                    }
                }
            }
            4 -> {
                value as Boolean
                if (value) {
                    b1.finish()
                }
            }
            else -> {
                val property3 = value as Event<*>
                // Takes the content only once
                val property4: Any?
                if (property3.hasBeenHandled) {
                    property4 = null
                } else {
                    property3.hasBeenHandled = true
                    property4 = property3.content
                }
                // Only a first, unhandled event shows the apply-settings error snackbar and
                // reloads the group from the view model.
                if (property4 != null) {
                    (b1.snackbarPresenter.value).show(b1.getString(R.string.error_apply_settings), null, 12, -1)
                    b1.getViewModel().loadDeviceGroup()
                }
            }
        }
    }
}
