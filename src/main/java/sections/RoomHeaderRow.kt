/*
 * Holds a room header row whose equality and hash both derive from id and title, so two headers
 * match only when both fields match; the hash is 31 times the id hash plus the title hash.
 */
package sections

class RoomHeaderRow(
    val id: String,
    var title: String,
) : ListRow {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomHeaderRow) return false
        return id == other.id &&
            title == other.title
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String = "RoomHeaderRow(id=$id, title=$title)"
}
