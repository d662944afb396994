/*
 * The playback hub of the archive screen, built by ScreenBinding's archive-player variant (its
 * footerView). It starts the player at the shared StreamSessionState cursor in the mode of the
 * binding's snapshot: live through the fragment's live start, archive and events over WebRTC or
 * by the stream URL built for the cursor's range or event. It resolves which range or event holds
 * the cursor and reports it to the binding's reducer, and asks that reducer for a live restart.
 * Written from ScreenBinding's calls; the playback-controller role of the excluded
 * app.flexbox.FlexboxHelper (variant 4) served another version of this screen.
 */
package player

import android.os.Handler
import app.camera2.ContextResolved
import app.camera2.PlayEvent
import app.camera2.SenseMode
import app.camera3.CameraMode
import app.camera3.StreamSessionState
import app.session.DeviceState
import app.ui.binding.ScreenBinding
import logging.Logger
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.getLiveSession
import org.cyberix.android.feature.camera.ui.usingWebrtc

class PlaybackHub(
    /** The screen that plays. */
    val owner: CameraArchiveFragment,
    private val mainHandler: Handler,
    discovery: DeviceState,
    /** The session whose cursor (lastTimestamp, microseconds) says where to play. */
    val cache: StreamSessionState,
    /** The binding whose snapshot gives the mode and whose reducer takes the events. */
    val measuredSizes: ScreenBinding,
) {
    // Coalesced seeks land here: several requests in one pass of the main loop start once.
    private val pendingStart = Runnable { startPlay() }

    /** Plays from the cursor in the binding's current mode. */
    fun startPlay() {
        val playState = measuredSizes.getPlayState()
        Logger.tree.info("startPlay, playState %s", playState)
        if (playState == CameraMode.LIVE) {
            owner.startLiveStream()
            return
        }
        if (owner.getLiveSession().usingWebrtc) {
            owner.startArchiveWebRtc()
            return
        }
        val cursor = cache.lastTimestamp
        val builder = cache.streamConfig ?: return
        owner.linkReady(builder.buildUrl(cursor, cache.buffer.endAt(cursor)), null)
    }

    /** Asks the reducer to go back to live; a restart already pending makes this a no-op there. */
    fun restartLive() {
        measuredSizes.onPlayerEvent(PlayEvent)
    }

    /** Moves the cursor and plays from it; with [coalesce] a start already queued is replaced. */
    fun seekToCursor(startMicros: Long, coalesce: Boolean) {
        cache.lastTimestamp = startMicros
        if (coalesce) {
            mainHandler.removeCallbacks(pendingStart)
            mainHandler.post(pendingStart)
        } else {
            startPlay()
        }
    }

    /**
     * Selects what holds the cursor and reports its kind. With [preferRange] a covering range wins;
     * otherwise an event overlapping a range does. Throws IndexOutOfBoundsException when nothing
     * holds the cursor, the case callers treat as nothing to play.
     */
    fun updatePlaybackContext(preferRange: Boolean) {
        val cursor = cache.lastTimestamp
        val store = cache.buffer
        val kind = when {
            preferRange && store.owner.selectAt(cursor) -> SenseMode.RANGE
            store.flags.selectAt(cursor) -> SenseMode.EVENT
            store.owner.selectAt(cursor) -> SenseMode.RANGE
            else -> throw IndexOutOfBoundsException("No archive context for cursor")
        }
        measuredSizes.onPlayerEvent(ContextResolved(kind))
    }

    /**
     * The SD-card archive type a WebRTC archive offer carries (the archive screen reads it as
     * serverLink): "event" when an event holds the cursor, otherwise "cont", the continuous record.
     * A change between the two is reported to the binding's reducer, as updatePlaybackContext does.
     */
    fun serverLink(): String {
        val isEvent = cache.buffer.flags.selectAt(cache.lastTimestamp)
        val inEvent = measuredSizes.getPlayState() == CameraMode.EVENT
        if (isEvent != inEvent) {
            measuredSizes.onPlayerEvent(ContextResolved(if (isEvent) SenseMode.EVENT else SenseMode.RANGE))
        }
        return if (isEvent) "event" else "cont"
    }

    /** True when the loaded day has neither ranges nor events. */
    fun isArchiveEmpty(): Boolean = cache.buffer.owner.ranges.isEmpty() && cache.buffer.flags.events.isEmpty()

    /** Drops a queued start and stops the Media3 player. */
    fun release() {
        mainHandler.removeCallbacks(pendingStart)
        owner.stopExoplayer()
    }
}
