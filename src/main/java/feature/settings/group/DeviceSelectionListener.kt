/*
 * Routes list item events to one of four owning screens, selected by mode: 0 for group creation, 1
 * for the group device picker, 2 for group settings, and any other value for the room summary.
 * Each handler casts owner to the fragment type its mode expects, so mode and owner must be paired
 * or the cast throws. Modes return without action for events they do not handle; group creation,
 * for instance, reacts only to onItemAdded.
 */
package feature.settings.group

import androidx.fragment.app.Fragment
import app.hub.models.GroupSettingsData
import app.hub.models.RoomDevice
import org.cyberix.android.app.smart_home_services.R

class DeviceSelectionListener(
    val mode: Int,
    val owner: Fragment
) : StatusListener {

    override fun onItemAdded(item: RoomDevice) {
        when (mode) {
            0 -> {
                val creation = owner as GroupCreationFragment
                // The creation screen's selection map is keyed by device id, so the item is
                // dropped from it and the adapter is refreshed.
                creation.selected.remove(item.key.id)
                creation.refreshAdapter()
            }
            1 -> {
            }
            2 -> {
                val groupSettings = owner as GroupSettingsFragment
                val groupModel: GroupSettingsData? = groupSettings.groupModel
                // Skips the edit when there is no model yet or the settings screen is busy.
                val model: GroupSettingsData? = if (groupModel == null) null else {
                    if (groupSettings.isBusy) null else groupModel
                }
                if (model == null) return
                val devices = model.devices
                // A group must keep at least one device
                if (devices.size <= 1) {
                    groupSettings.showDeleteDialog(R.string.feature_settings_group_settings_last_device_title, R.string.feature_settings_group_settings_last_device_text)
                    return
                }
                // Keeps every device whose id differs from the item's; for example, devices A, B,
                // C minus B give A, C, which is sent as a copy of the model.
                val list = ArrayList<RoomDevice>()
                for (roomDevice in devices) {
                    if (roomDevice.key.id != item.key.id) {
                        list.add(roomDevice)
                    }
                }
                groupSettings.saveGroup(model.copy(devices = list)) {}
            }
            else -> {
                onDeviceSelected(item)
            }
        }
    }

    override fun onItemRemoved(item: RoomDevice) {
        when (mode) {
            0 -> return
            1 -> {
                onDeviceAdded(item)
            }
            2 -> return
            else -> {
                onDeviceRemoved(item)
            }
        }
    }

    override fun onItemChanged(item: RoomDevice) {
        when (mode) {
            0 -> return
            1 -> {
                // In picker mode a change removes every selected device that DeviceIdMatcher
                // accepts for this item, then refreshes the proceed button.
                val picker = owner as GroupDevicePickerFragment
                val selectedDevices = picker.selectedDevices
                val matcher = DeviceIdMatcher(item)
                selectedDevices.removeIf(matcher)
                picker.updateProceedButton()
            }
            2 -> return
            else -> {
                onDeviceChanged(item)
            }
        }
    }

    private fun onDeviceAdded(item: RoomDevice) {
        val key = item.key
        val picker = owner as GroupDevicePickerFragment
        // When isSameValue is false, only the first adapter row whose key equals the item's key is
        // removed, and the selection is left unchanged.
        if (!GroupDevicePickerFragment.isSameValue(picker, item)) {
            // Drop the device's row from the picker list
            val adapter = picker.adapter
            var index = -1
            for ((i, obj) in adapter.items.withIndex()) {
                if (obj is RoomDevice && obj.key == key) {
                    index = i
                    break
                }
            }
            if (index >= 0) {
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
            return
        }
        val selectedDevices = picker.selectedDevices
        // A device whose id is already selected is not added twice, but the proceed button is
        // refreshed either way.
        if (selectedDevices.any { it.key.id == key.id }) {
            picker.updateProceedButton()
            return
        }
        picker.selectedDevices.add(item)
        picker.updateProceedButton()
    }

    private fun onDeviceSelected(item: RoomDevice) {
        val room = owner as RoomSummaryFragment
        room.toggleStagedDevice(item, true)
        room.toggleSavedDevice(item, false)
        room.pendingDevices.add(item)
        val list = room.selectedDevices
        list.remove(item)
        room.devicesAdapter.setSelectedDevices(list)
        // Passes whether the target house id is non-blank; an empty or whitespace-only id gives
        // false.
        room.updateSaveButton(!room.targetHouseId.isBlank())
    }

    private fun onDeviceRemoved(device: RoomDevice) {
        val group = owner as RoomSummaryFragment
        // Removal and change set the staged and saved flags in opposite directions, and neither
        // touches the pending or selected lists that selection updates.
        group.toggleSavedDevice(device, true)
        group.toggleStagedDevice(device, false)
    }

    private fun onDeviceChanged(device: RoomDevice) {
        val group = owner as RoomSummaryFragment
        group.toggleStagedDevice(device, true)
        group.toggleSavedDevice(device, false)
    }
}
