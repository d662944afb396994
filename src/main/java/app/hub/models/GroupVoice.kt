/*
 * Serializable pair of voice flags, where the sound-notification flag may be null.
 */
package app.hub.models

import java.io.Serializable

data class GroupVoice(
	val voiceControl: Boolean,
	val soundNotifications: Boolean?,
) : Serializable {
	companion object {
		private const val serialVersionUID = 1L
	}
}
