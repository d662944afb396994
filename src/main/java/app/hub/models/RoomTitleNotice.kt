/*
 * A single room-title notice, made of a severity style and its message text.
 */
package app.hub.models

data class RoomTitleNotice(
	val style: Severity,
	val message: String,
)
