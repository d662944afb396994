/*
 * The write-through holder of SocketMessageRouter: its slots hold the camera, room, device and
 * house repositories (first to fourth), and process refreshes the cached list a socket message
 * changes, for the message's house. Camera messages refresh the house's cameras, room messages its
 * groups, and a house created or removed the selected house's infos. Device messages are applied
 * by the screens' own subscribers (HomeDevicesViewModel), so they pass through here unchanged.
 */
package app.shared

import app.continuation.CameraRepository
import app.data.rooms.RoomSource
import app.house.HouseRepository
import org.cyberix.android.iotapi.net.messages.BaseSocketMessage
import org.cyberix.android.iotapi.net.messages.CameraAddLocalServerMessage
import org.cyberix.android.iotapi.net.messages.CameraCloudMessage
import org.cyberix.android.iotapi.net.messages.CameraUpdateLocalServerMessage
import org.cyberix.android.iotapi.net.messages.HouseCreateMessage
import org.cyberix.android.iotapi.net.messages.HouseRemoveMessage
import org.cyberix.android.iotapi.net.messages.RoomChanged

class SlotHolder {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    fun process(message: BaseSocketMessage) {
        val houseId = message.houseId
        when (message) {
            is CameraAddLocalServerMessage, is CameraCloudMessage, is CameraUpdateLocalServerMessage ->
                if (houseId != null) (first as CameraRepository).invalidateHouse(houseId)
            is RoomChanged ->
                if (houseId != null) (second as RoomSource).groups.refreshEntry(houseId)
            is HouseCreateMessage, is HouseRemoveMessage -> (fourth as HouseRepository).reload()
        }
    }
}
