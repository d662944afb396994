/*
 * Compares an old and a new device list for the adapter's diff. Rows match by device id. A matched
 * row counts as unchanged only if title, firmware progress, battery level, stream id and upgrade
 * status are all equal. Each list's status is looked up in its own status map.
 */
package app.devices.ui

import androidx.recyclerview.widget.DiffUtil
import org.cyberix.android.iotapi.entity.device.Device
import app.eventutil.DeviceEventHelper

class DevicesDiffCallback(
    val oldList: List<Device>,
    val newList: ArrayList<Device>,
    val oldStatuses: LinkedHashMap<String, String>,
    val newStatuses: Map<String, String>
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size

    // ── Diff ─────────────────────────────────────────────────────────────────────

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matching by id alone lets a renamed or re-sorted device move or rebind instead of being
        // removed and inserted.
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    /**
     * A status change alone marks the row as changed. oldStatuses is the adapter's own statusMap
     * object, so this comparison is only correct while that map still holds the old statuses.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldDevice = oldList[oldItemPosition]
        val newDevice = newList[newItemPosition]
        return oldDevice.title == newDevice.title &&
                oldDevice.firmwareUpgradeProgress == newDevice.firmwareUpgradeProgress &&
                oldDevice.batteryLevel == newDevice.batteryLevel &&
                oldDevice.getStreamId() == newDevice.getStreamId() &&
                DeviceEventHelper.findByNodeOrId(oldStatuses, oldDevice) ==
                DeviceEventHelper.findByNodeOrId(newStatuses, newDevice)
    }
}
