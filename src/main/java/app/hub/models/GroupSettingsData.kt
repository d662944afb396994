/*
 * Serializable snapshot of group settings: the title, the device menus, the optional voice
 * settings and voice warning, and the class type.
 */
package app.hub.models

import java.io.Serializable

data class GroupSettingsData(
	val title: String,
	val devices: List<RoomDevice>,
	val voice: GroupVoice?,
	val voiceWarning: String?,
	val classType: String,
) : Serializable {
	companion object {
		private const val serialVersionUID = 1L
	}
}
