/*
 * Immutable room entry that pairs an id with a title.
 */
package app.hub.models

data class HouseRoom(val id: String, val title: String)
