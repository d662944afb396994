/*
 * Tests PlaybackTransitions.reduce, which takes a PlaybackSnapshot, an intent and two flags, and
 * returns a new snapshot plus a list of PlaybackAction commands. Each case starts from the live,
 * playing snapshot and checks both halves of the returned pair.
 */
package app.camera2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaybackTransitionsTest {

    /**
     * Baseline for every case: a live stream that is playing, with no gesture and no restart
     * pending. Variants are made with copy().
     */
    private val live = PlaybackSnapshot(
        contentMode = StreamKind.LIVE,
        transport = PlaybackStatus.PLAYING,
        interaction = GestureState.IDLE,
        pendingLive = false,
        dayIsLiveLimited = false,
        cursorNearLive = false,
    )

    @Test
    fun stopRestartsLiveOnlyOnce() {
        // The first stop emits one restart and sets pendingLive. The second call sees that flag
        // and emits nothing, so a repeated stop does not restart twice.
        val (first, actions) = PlaybackTransitions.reduce(live, StopIntent, canPause = true, coalesce = false)
        assertEquals(listOf(RestartLiveCommand), actions)
        assertTrue(first.pendingLive)
        val (_, again) = PlaybackTransitions.reduce(first, StopIntent, canPause = true, coalesce = false)
        assertEquals(emptyList<PlaybackAction>(), again)
    }

    @Test
    fun seekIntoRangeSwitchesToArchive() {
        // A seek into range at 5000 switches the snapshot to ARCHIVE and plays from 5000, passing
        // the coalesce flag through as true.
        val (snapshot, actions) = PlaybackTransitions.reduce(live, InRange(5_000L), canPause = true, coalesce = true)
        assertEquals(StreamKind.ARCHIVE, snapshot.contentMode)
        assertEquals(listOf(PlayArchiveFrom(5_000L, true)), actions)
    }

    @Test
    fun pauseOnlyWhenAllowed() {
        // With canPause false, the snapshot comes back unchanged and no action is emitted.
        assertEquals(live to emptyList<PlaybackAction>(), PlaybackTransitions.reduce(live, PauseIntent, canPause = false, coalesce = false))
        val (paused, actions) = PlaybackTransitions.reduce(live, PauseIntent, canPause = true, coalesce = false)
        assertEquals(PlaybackStatus.PAUSED, paused.transport)
        assertEquals(listOf(PauseAction), actions)
    }

    @Test
    fun resumeMarksCursorNearLiveEvenWhenRestartPending() {
        val pending = live.copy(pendingLive = true)
        // Resume sets cursorNearLive even though a restart is already pending, but it emits no
        // further action.
        val (snapshot, actions) = PlaybackTransitions.reduce(pending, ResumeIntent, canPause = true, coalesce = false)
        assertTrue(snapshot.cursorNearLive)
        assertEquals(emptyList<PlaybackAction>(), actions)
    }
}
