/*
 * The room update request of RoomDevicesFragment.updateRoomDevices: one location change that moves
 * the listed room entries (camera keys as cameras, the others as devices) and the listed devices
 * (by id2) into the room.
 */
package rooms

import app.hub.models.RoomDevice
import io.reactivex.Observable
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiServiceClient

fun ApiServiceClient.updateRoom(
    roomId: String,
    entries: ArrayList<RoomDevice>,
    devices: ArrayList<Device>,
): Observable<*> {
    val deviceIds = ArrayList<String>()
    val cameraIds = ArrayList<String>()
    for (entry in entries) {
        if (entry.key.isCamera) cameraIds.add(entry.key.id) else deviceIds.add(entry.key.id)
    }
    for (device in devices) {
        deviceIds.add(device.id2)
    }
    return changeDeviceLocation(roomId, deviceIds, cameraIds)
}
