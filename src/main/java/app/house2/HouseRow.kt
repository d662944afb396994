/*
 * A value type for one house row: id, title and guard flag, with equality and hash over all three
 * fields.
 */
package app.house2

class HouseRow(
    val rowId: String,
    val title: String,
    val onGuard: Boolean,
) {
    override fun toString() = "HouseRow(id=$rowId, title=$title, onGuard=$onGuard)"

    /**
     * Uses the same three fields as equals, so equal rows always hash alike.
     */
    override fun hashCode() = (rowId.hashCode() * 31 + title.hashCode()) * 31 + onGuard.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HouseRow) return false
        if (rowId != other.rowId) return false
        if (title != other.title) return false
        return onGuard == other.onGuard
    }
}
