/*
 * A tap on a row of the house rooms list (the house-room role of the merged app.ir.manual.UiCallback,
 * kind 7 on HouseRoomsPresenter): opens the room editor with the fragment's room of the same id.
 */
package app.ui.listeners

import app.hub.models.HouseRoom

class HouseRoomClick(private val presenter: HouseRoomsPresenter) {

    // The list shows HouseRoom rows made from the fragment's rooms; a row whose room has left
    // that list opens nothing.
    fun onRoomClick(room: HouseRoom) {
        val fragment = presenter.peer
        val target = fragment.rooms.firstOrNull { it.id == room.id } ?: return
        fragment.openRoomEditor(target)
    }
}
