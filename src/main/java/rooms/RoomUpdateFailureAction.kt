/*
 * The failure step of RoomDevicesFragment.updateRoomDevices (its role of the merged
 * app.common.ui.UiActionRunnable, kind 3): RequestCallback runs it when the room's location change
 * is rejected or fails, and it hands over to the caller's failure callback.
 */
package rooms

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionRunnable

class RoomUpdateFailureAction(
    val kind: Int,
    val callback: DeviceActionRunnable,
) : Runnable {

    override fun run() {
        callback.onUpdate()
    }
}
