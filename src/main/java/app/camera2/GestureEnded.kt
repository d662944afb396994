/*
 * Archive event marking the end of a gesture, with an optional seek target.
 */
package app.camera2

data class GestureEnded(
    val kind: GestureState,
    val target: SeekState?
) : ArchiveEvent
