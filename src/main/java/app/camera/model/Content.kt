/*
 * A HouseCamerasState carrying a camera list and an optional error that marks the list as stale.
 */
package app.camera.model

class Content(
    val cameras: List<*>,
    val staleReason: Throwable?,
) : HouseCamerasState {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Content) return false

        if (cameras != other.cameras) return false
        if (staleReason != other.staleReason) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cameras.hashCode()
        // A null staleReason adds 0, so only the list hash remains, consistent with equals
        // treating two nulls as equal.
        result = result * 31 + (staleReason?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Content(cameras=$cameras, staleReason=$staleReason)"
}
