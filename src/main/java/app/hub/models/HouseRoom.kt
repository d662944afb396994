/*
 * Immutable room entry that pairs an id with a title.
 */
package app.hub.models

data class HouseRoom(val id: String, val title: String) {
    /** The rooms list filters on the title under this name. */
    val name: String
        get() = title
}
