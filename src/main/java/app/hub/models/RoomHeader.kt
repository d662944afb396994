/*
 * Immutable pair of a room id and that room's title.
 */
package app.hub.models

data class RoomHeader(val id: String, val title: String)
