/*
 * Adapts RoomDevicesAdapter's item events to one toggle callback: an added item is a device that
 * was checked, a changed item one that was unchecked.
 */
package feature.settings.group

import app.hub.models.RoomDevice

class CheckableAdapterCallback(private val onToggle: (RoomDevice, Boolean) -> Unit) : StatusListener {
    override fun onItemAdded(roomDevice: RoomDevice) = onToggle(roomDevice, true)

    override fun onItemRemoved(roomDevice: RoomDevice) = Unit

    override fun onItemChanged(roomDevice: RoomDevice) = onToggle(roomDevice, false)
}
