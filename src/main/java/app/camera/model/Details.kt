/*
 * Value object tying a cameraId and title to a CameraListItem mode; equality and hash cover all
 * three.
 */
package app.camera.model

class Details(
    val cameraId: String,
    val title: String,
    val mode: CameraListItem,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Details) return false

        if (cameraId != other.cameraId) return false
        if (title != other.title) return false
        if (mode != other.mode) return false

        return true
    }

    /**
     * The mode field contributes through CameraListItem's own hashCode, so equality on mode relies
     * on that type's equals and hashCode agreeing.
     */
    override fun hashCode(): Int {
        var result = cameraId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + mode.hashCode()
        return result
    }

    override fun toString(): String =
        "Details(cameraId=$cameraId, title=$title, mode=$mode)"
}
