/*
 * Value object for a room with its id, owning houseId and display title.
 */
package app.camera.model

class CameraRoom(
    val id: String,
    val houseId: String,
    val title: String,
) {
    /**
     * Title is compared too, so renaming a room makes the new object unequal to the old one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CameraRoom) return false

        if (id != other.id) return false
        if (houseId != other.houseId) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + houseId.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String =
        "CameraRoom(id=$id, houseId=$houseId, title=$title)"
}
