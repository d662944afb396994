/*
 * Labeled wrapper for a room header, labeled by the room id, the same key Item uses.
 */
package app.hub.models

data class Header(val room: RoomHeader) : Labeled {
	override fun getLabel(): String = room.id
}
