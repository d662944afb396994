/*
 * Keeps ChooseDevicesFragment's selectedDevices in step with adapter callbacks. After each add or
 * change it pushes the list back to deviceAdapter and recomputes the done button's enabled state
 * from pendingDevices and selectedDevices.
 */
package feature.settings.group

import android.view.View
import app.helpers.MiscHelpers
import app.hub.models.RoomDevice

/**
 * Implementation for [StatusListener] for handling selection of [RoomDevice]
 * on [ChooseDevicesFragment].
 */
internal class ChooseDevicesSelectionListener(
    private val screen: ChooseDevicesFragment,
    private val doneButton: View,
) : StatusListener {

    override fun onItemChanged(item: RoomDevice) {
        // A change counts as a deselection and removes every entry with the same key.
        screen.selectedDevices.removeIf { it.key == item.key }
        screen.deviceAdapter.setSelectedDevices(newDevices = screen.selectedDevices)
        doneButton.isEnabled = MiscHelpers.devicesChanged(
            screen.pendingDevices,
            screen.selectedDevices,
        )
    }

    override fun onItemAdded(item: RoomDevice) {
        // Adds the device only when no selected device has the same key id, so a repeat leaves the
        // list unchanged.
        if (screen.selectedDevices.isEmpty() ||
            screen.selectedDevices.all { it.key.id != item.key.id }
        ) {
            screen.selectedDevices.add(item)
        }

        screen.deviceAdapter
            .setSelectedDevices(newDevices = screen.selectedDevices)
        doneButton.isEnabled = MiscHelpers.devicesChanged(
            screen.pendingDevices,
            screen.selectedDevices,
        )
    }

    override fun onItemRemoved(item: RoomDevice) = Unit
}
