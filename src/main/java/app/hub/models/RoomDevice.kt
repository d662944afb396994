/*
 * Serializable device entry with a composite key, a nullable title, a room id, an icon and a type.
 */
package app.hub.models

import java.io.Serializable

data class RoomDevice(
	val key: RoomDeviceKey,
	val title: String?,
	val roomId: String,
	val icon: Int,
	val type: String,
) : Serializable {
	companion object {
		private const val serialVersionUID = 1L
	}
}
