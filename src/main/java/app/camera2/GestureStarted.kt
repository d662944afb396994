/*
 * Archive event marking that a gesture of the given kind has begun.
 */
package app.camera2

data class GestureStarted(
    val kind: GestureState
) : ArchiveEvent
