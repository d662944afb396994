/*
 * Serializable result of room-title checks, keeping warning and error messages in separate lists.
 */
package app.hub.models

import java.io.Serializable

data class RoomTitleValidation(
	val warnings: List<String>,
	val errors: List<String>,
) : Serializable {
	companion object {
		private const val serialVersionUID = 1L
	}
}
