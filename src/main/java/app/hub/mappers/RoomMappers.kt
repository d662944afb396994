/*
 * Maps a device to the room-list entry the group and room device pickers show: its key (camera
 * flag and id), title, room, photo and an empty type.
 */
@file:JvmName("RoomMappers")
package app.hub.mappers

import app.hub.models.RoomDevice
import app.hub.models.RoomDeviceKey
import app.targetcache.AppHelpers
import org.cyberix.android.iotapi.entity.device.Device

fun Device.toRoomItem(): RoomDevice =
    RoomDevice(
        RoomDeviceKey(isVideoCapable(), id),
        title,
        AppHelpers.getRoomOrDeviceId(this),
        getPhotoRes(),
        ""
    )
