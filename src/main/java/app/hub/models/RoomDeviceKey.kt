/*
 * Serializable device key whose equality checks both the camera flag and the id.
 */
package app.hub.models

import java.io.Serializable

data class RoomDeviceKey(
	val isCamera: Boolean,
	val id: String,
) : Serializable {
	companion object {
		private const val serialVersionUID = 1L
	}
}
