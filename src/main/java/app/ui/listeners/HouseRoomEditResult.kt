/*
 * The room editor's result on the house rooms list: keeps the rooms and the adapter in step.
 * Written from ActivityResultHandler kind 17 (left out), its one creator being this screen.
 */
package app.ui.listeners

import android.app.Activity
import android.os.Build
import androidx.activity.result.ActivityResult
import app.dispatch6.MultiItemAdapter
import app.hub.models.HouseRoom
import app.helpers.MiscHelpers
import org.cyberix.android.iotapi.entity.house.Room
import parcel.RoomParcels
import androidx.activity.result.ActivityResultCallback

class HouseRoomEditResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Keeps two lists in step after a room edit: the fragment's rooms list of
        // Room, and the adapter's list of HouseRoom values derived from each room by
        // MiscHelpers.toHouseRoom.
        val fragment = target as HouseRoomsFragment
        val activityResult = result as ActivityResult
        val data = activityResult.data
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val rooms = fragment.rooms
            // From API 33 the room is read through RoomParcels.getHouseGroup. Earlier
            // releases use the untyped getParcelableExtra with the houseGroup key,
            // deprecated since API 33. Null data gives a null room.
            val room = if (Build.VERSION.SDK_INT >= 33) {
                data?.let { RoomParcels.getHouseGroup(it) as Room? }
            } else {
                data?.getParcelableExtra<Room>("houseGroup")
            }
            // A room from another house is ignored, because its houseId must equal the
            // house_id argument. requireArguments throws IllegalStateException if the
            // fragment has no arguments.
            if (room != null && room.houseId == fragment.requireArguments().getString("house_id")) {
                // With room_deleted set, rooms with the same id as room (whatever
                // their other fields) are removed from rooms. Then the first adapter item with the
                // same id is removed, and only that position is notified.
                if (data != null && data.getBooleanExtra("room_deleted", false)) {
                    rooms.removeAll { it.id == room.id }
                    // presenter is asserted non-null, so a result that arrives while it
                    // is null throws NullPointerException.
                    val screen = fragment.presenter!!
                    val roomInfo = MiscHelpers.toHouseRoom(room)
                    val adapter = screen.state as MultiItemAdapter
                    val items = adapter.items as ArrayList<HouseRoom>
                    // For example, items with ids a, b and c and a deleted room b give
                    // index 1, so item 1 is removed and notifyItemRemoved(1) is called. An
                    // id not in the list changes nothing.
                    val index = items.indexOfFirst { it.id == roomInfo.id }
                    if (index != -1) {
                        items.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                    screen.updateEmptyState()
                    return
                }
                // Otherwise the room is upserted by id in rooms: an unknown id is
                // appended, and a known id is replaced at its position.
                val existingIndex = rooms.indexOfFirst { it.id == room.id }
                if (existingIndex == -1) {
                    rooms.add(room)
                } else {
                    rooms[existingIndex] = room
                }
                val screen = fragment.presenter!!
                val roomInfo = MiscHelpers.toHouseRoom(room)
                val adapter = screen.state as MultiItemAdapter
                val items = adapter.items as ArrayList<HouseRoom>
                val index = items.indexOfFirst { it.id == roomInfo.id }
                // The adapter list follows the same rule. A new item is appended and
                // notifyItemInserted uses the new last index; for example, three items
                // become four and position 3 is inserted. An existing item is replaced and
                // notifyItemChanged(index) is called.
                if (index == -1) {
                    items.add(roomInfo)
                    adapter.notifyItemInserted(items.lastIndex)
                } else {
                    items[index] = roomInfo
                    adapter.notifyItemChanged(index)
                }
                // The empty state is recalculated on both the delete path and the upsert
                // path.
                screen.updateEmptyState()
                return
            }
        }
    }
}
