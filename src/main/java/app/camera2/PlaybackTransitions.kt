/*
 * Pure reducer for playback seek intents. reduce turns a snapshot and an intent into a new
 * snapshot plus the actions to run, and applyLimits is the shared step that requests a return to
 * live.
 */
package app.camera2

internal object PlaybackTransitions {
    fun reduce(
        snapshot: PlaybackSnapshot,
        seek: SeekState,
        canPause: Boolean,
        coalesce: Boolean,
    ): Pair<PlaybackSnapshot, List<PlaybackAction>> = when (seek) {
        // Resume sets cursorNearLive before applyLimits, so the flag is updated even when a live
        // restart is already pending.
        ResumeIntent -> snapshot.copy(cursorNearLive = true).applyLimits()
        StopIntent -> snapshot.applyLimits()
        is InEvent -> snapshot.copy(
            contentMode = StreamKind.EVENT,
            cursorNearLive = false,
        ) to listOf(PlayEventFrom(seek.startMicros, coalesce))
        is InRange -> snapshot.copy(
            contentMode = StreamKind.ARCHIVE,
            cursorNearLive = false,
        ) to listOf(PlayArchiveFrom(seek.startMicros, coalesce))
        // When pausing isn't allowed, the snapshot comes back unchanged with no actions.
        PauseIntent -> if (canPause) {
            snapshot.copy(transport = PlaybackStatus.PAUSED) to listOf(PauseAction)
        } else {
            snapshot to emptyList()
        }
        else -> throw NoWhenBranchMatchedException()
    }

    fun PlaybackSnapshot.applyLimits(): Pair<PlaybackSnapshot, List<PlaybackAction>> {
        // An already pending restart makes this a no-op, so two Stop intents in a row emit
        // RestartLiveCommand only once.
        if (pendingLive) return this to emptyList()
        return copy(
            pendingLive = true,
            dayIsLiveLimited = true,
        ) to listOf(RestartLiveCommand)
    }
}
