/*
 * Immutable record of a room's id, house id, title and first validation message.
 */
package app.hub.models

data class RoomFacts(
	val id: String,
	val houseId: String,
	val title: String,
	val firstValidationMessage: String,
)
