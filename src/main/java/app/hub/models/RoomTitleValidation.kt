/*
 * Serializable result of room-title checks, keeping warnings and errors in separate notice lists.
 */
package app.hub.models

import java.io.Serializable

data class RoomTitleValidation(
	val warnings: List<RoomTitleNotice>,
	val errors: List<RoomTitleNotice>,
) : Serializable {
	companion object {
		private const val serialVersionUID = 1L
	}
}
