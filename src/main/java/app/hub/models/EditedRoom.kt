/*
 * Serializable record of a room's id, its title and the result of validating that title.
 */
package app.hub.models

import java.io.Serializable

data class EditedRoom(
	val id: String,
	val title: String,
	val validation: RoomTitleValidation,
) : Serializable {
	companion object {
		private const val serialVersionUID = 1L
	}
}
