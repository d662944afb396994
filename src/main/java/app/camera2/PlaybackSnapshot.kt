/*
 * Immutable playback state that PlaybackTransitions copies and replaces on each intent.
 */
package app.camera2

data class PlaybackSnapshot(
    val contentMode: StreamKind,
    val transport: PlaybackStatus,
    val interaction: GestureState,
    val pendingLive: Boolean,
    val dayIsLiveLimited: Boolean,
    val cursorNearLive: Boolean,
    val smoothSeekActive: Boolean = false,
) {
    /**
     * Live only while the stream is LIVE and the interaction isn't DRAGGING.
     */
    val isLive: Boolean
        get() = contentMode == StreamKind.LIVE && interaction != GestureState.DRAGGING
}
