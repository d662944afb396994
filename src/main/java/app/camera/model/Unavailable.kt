/*
 * A HouseCamerasState holding only the failure that caused it; equality and hash delegate to that
 * Throwable.
 */
package app.camera.model

class Unavailable(
    val cause: Throwable,
) : HouseCamerasState {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Unavailable) return false
        if (cause != other.cause) return false
        return true
    }

    override fun hashCode(): Int = cause.hashCode()

    override fun toString(): String =
        "Unavailable(cause=$cause)"
}
