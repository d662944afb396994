/*
 * Shows the devices that are still waiting for or going through a firmware update, with a hint and
 * spinner chosen by progress and upgrade status. updateDevices is the only way the list changes.
 * It sorts by status, drops finished devices, diffs the result against the current list, and only
 * then replaces the list and statusMap before dispatching the changes. The bind and view-type
 * methods read statusMap and devices on the assumption that both were set together.
 */
package app.devices.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.DeviceUpdateItemBinding
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import app.model.UpdateState
import theme.IconColorRole
import app.recycler.BaseViewHolder
import androidx.recyclerview.widget.DiffUtil
import app.recycler.RecyclerAdapter
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage
import app.eventutil.DeviceEventHelper

class DevicesAdapter(val listener: DevicesUpdateHandler) : RecyclerAdapter() {

    /**
     * The map is cleared and refilled rather than replaced, so the same object that
     * DevicesDiffCallback holds sees the change.
     */
    val statusMap: LinkedHashMap<String, String> = LinkedHashMap<String, String>()

    var devices: List<Device> = emptyList()

    fun updateDevices(
        newDevicesList: List<Device>,
        newStatuses: Map<String, String>
    ) {
        // Sorted by upgrade status; devices that finished updating are dropped
        val sortedDevices = newDevicesList.sortedWith(
            compareBy { DeviceEventHelper.findByNodeOrId(newStatuses, it) }
        )
        // A device whose status equals SUCCESS.toString() is removed. For example, statuses {A:
        // SUCCESS, B: ERROR} keep only B.
        val pendingDevices = sortedDevices.filterTo(ArrayList()) {
            DeviceEventHelper.findByNodeOrId(newStatuses, it) !=
                    DeviceUpgradeStatusMessage.UpgradeStatus.SUCCESS.toString()
        }
        val devicesForDiff = DevicesDiffCallback(
            devices,
            pendingDevices,
            statusMap,
            newStatuses
        )

        // The diff must run before statusMap is cleared. Otherwise the old statuses passed to
        // DevicesDiffCallback would already be the new ones.
        val diffResult = DiffUtil.calculateDiff(devicesForDiff, true)
        devices = devicesForDiff.newList
        statusMap.clear()
        statusMap.putAll(newStatuses)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    /**
     * Type 1 means an active or queued update without an error status; every other device is type
     * 0. onCreateViewHolder builds the same holder for both types.
     */
    override fun getItemViewType(i1: Int): Int {
        val device = devices[i1]
        val upgradeStatus = DeviceEventHelper.findByNodeOrId(statusMap, device)
        val lastError = DeviceUpgradeStatusMessage.UpgradeStatus.ERROR

        if (upgradeStatus != lastError.toString() &&
            (device.getFirmwareUpgradeProgress() in 0..<101 ||
                    device.getFirmwareUpgradeProgress() == UpdateState.IN_QUEUE.getValue())
        ) {
            return 1
        } else {
            return 0
        }
    }

    override fun onBindViewHolder(
        viewHolder: BaseViewHolder,
        i1: Int
    ) {
        val holder = viewHolder as DeviceViewHolder
        val device = devices[i1]
        val upgradeStatus = DeviceEventHelper.findByNodeOrId(statusMap, device)
        val deviceBinding = holder.binding
        val itemView = deviceBinding.item
        val context = itemView.context
        itemView.setHeader(ListItemHeader(device.title))

        AppHelper.setLeadingImage(itemView, device.getPhotoRes())

        // An error status takes priority over progress and shows a critical hint, and the row is
        // bound to the listener.
        if (upgradeStatus == DeviceUpgradeStatusMessage.UpgradeStatus.ERROR.toString()) {

            itemView.hint = context.getString(R.string.update_error)
            itemView.setHintColor(R.color.text_critical)
            holder.bindDevice(device, listener)

        } else {

            // For example, progress 42 shows the updating_progress text with 42 and a brand
            // spinner. Rows in progress or in the queue are never passed to bindDevice.
            if (device.getFirmwareUpgradeProgress() in 0..<101) {

                itemView.hint = context.getString(
                    R.string.updating_progress,
                    device.getFirmwareUpgradeProgress()
                )
                itemView.setHintColor(R.color.text_secondary)

                val deviceItem = deviceBinding.item
                deviceItem.setTrailingItem(ControlType.SPINNER)
                AppHelper.setTrailingSpinnerColor(
                    deviceItem,
                    IconColorRole.BRAND
                )
                AppHelper.setTrailingSpinnerVisible(deviceItem, true)

            } else if (device.getFirmwareUpgradeProgress() == UpdateState.IN_QUEUE.getValue()) {

                itemView.hint = context.getString(R.string.queue_update)
                itemView.setHintColor(R.color.text_secondary)

                val deviceItem = deviceBinding.item
                deviceItem.setTrailingItem(ControlType.SPINNER)
                AppHelper.setTrailingSpinnerColor(
                    deviceItem,
                    IconColorRole.BRAND
                )
                AppHelper.setTrailingSpinnerVisible(deviceItem, true)

            } else {

                // Setting the hint to null clears text that a recycled view may still show from
                // another device.
                if (device.hasBattery() && !device.isMqttDevice) {
                    itemView.hint = context.getString(
                        R.string.charge_level,
                        device.getBatteryLevel()
                    )
                } else {
                    itemView.hint = null
                }

                itemView.setHintColor(R.color.text_secondary)
                holder.bindDevice(device, listener)
            }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        val holder = DeviceViewHolder(
            DeviceUpdateItemBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup
            )
        )
        return holder
    }
}
