/*
 * Maps a group device to a RoomDevice, taking icon and type from the given class type, with a
 * missing id or title becoming empty.
 */
package app.devicegroup2

import app.hub.models.RoomDevice
import app.hub.models.RoomDeviceKey
import org.cyberix.android.iotapi.entity.devicegroup.GroupDevice
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

fun GroupDevice.toDeviceItem(type: EDeviceClassType): RoomDevice = RoomDevice(RoomDeviceKey(false, deviceId.orEmpty()), title = title ?: "", icon = type.iconRes,
    type = type.name, roomId = "")

object GroupDeviceMappers {

    /** The group settings row of a device: its RoomDevice under the group's class type. */
    @JvmStatic
    fun toGroupDeviceData(device: GroupDevice, type: EDeviceClassType): RoomDevice = device.toDeviceItem(type)
}
