/*
 * Drives the archive timeline of a CameraArchiveFragment (the archive role of
 * app.camera3.TimelinePresenter, whose other role, a thread-confined listener set with queued
 * events, is media3's own ListenerSet and is left to that library). ScreenBinding's archive-player
 * variant builds it with its StreamSessionState, whose buffer is the day's ArchiveStore timeline,
 * and itself as the playback reducer. Gestures and day changes resolve into events sent to
 * ScreenBinding.onPlayerEvent, and the render methods copy ranges and events from the timeline
 * into the ruler's ConnectionController.
 */
package app.camera3

import android.os.Handler
import app.camera2.ArchiveEvent
import app.camera2.ContextResolved
import app.camera2.DaySelected
import app.camera2.GestureEnded
import app.camera2.GestureState
import app.camera2.InEvent
import app.camera2.InRange
import app.camera2.PauseIntent
import app.camera2.PlaybackSnapshot
import app.camera2.PlayerEventMarker
import app.camera2.ResumeIntent
import app.camera2.SeekState
import app.camera2.SenseMode
import app.camera2.StopIntent
import app.dispatch2.ConnectionController
import app.helpers.TimeUtils
import app.ui.binding.ScreenBinding
import app.ui.binding.SnapshotHolder
import logging.Logger3
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.iotapi.entity.camera.CacheModeState

class ArchiveTimelinePresenter {

    /**
     * Read by the archive screen to tell whether the ruler has been let go.
     */
    var released = false
    /**
     * owner is the fragment, listeners the StreamSessionState, sink the main Handler, controller
     * the ScreenBinding, pendingActions this presenter's ruler listener entry and output the
     * ruler's ConnectionController.
     */
    val owner: Any?
    val listeners: Any?
    val sink: Any?
    val controller: Any?
    val pendingActions: Any?
    val output: Any?
    /**
     * The seek scheduled on the main handler and not yet run; cancelPendingSeek removes it.
     */
    var lock: Any? = null
    /**
     * Set after a live start: the next ruler release only clears it, so no delayed play follows.
     */
    var enforceThread = false

    constructor(
        fragment: CameraArchiveFragment,
        renderer: ConnectionController,
        sink: Handler,
        state: StreamSessionState,
        store: ScreenBinding,
    ) {
        this.owner = fragment
        this.output = renderer
        this.sink = sink
        this.listeners = state
        this.controller = store
        this.pendingActions = TaggedValue(1, this)
    }

    private fun isLive(): Boolean = (controller as ScreenBinding).getPlayState() == CameraMode.LIVE

    fun resolveRulerReleasePosition() {
        val state = listeners as StreamSessionState
        // The flag is consumed: the first release after it is set only clears it and logs, and the
        // next release resolves normally.
        if (enforceThread) {
            enforceThread = false
            Logger3.log("resolveRulerReleasePosition skip delayed play after live start")
            return
        }
        val isLive = isLive()
        val timeline = state.buffer
        // A cursor let go within 5 s of now is pinned to live. Resolution order: live and pinned
        // goes to the live edge. A cursor inside an event stays there, while pinned but not live
        // yields no target. An empty timeline, or a cursor inside a range, keeps the cursor.
        // Otherwise the cursor moves to a neighbouring range.
        val pinned = state.isRecentlyUpdated()
        val cursor = state.lastTimestamp
        val target: SeekState? = if (isLive && pinned) {
            ResumeIntent
        } else if (timeline.flags.contains(cursor)) {
            InEvent(cursor)
        } else if (pinned) {
            null
        } else if (timeline.owner.ranges.isEmpty() && timeline.flags.events.isEmpty()) {
            InRange(cursor)
        } else if (timeline.owner.contains(cursor)) {
            InRange(cursor)
        } else {
            // Pick the closest positive candidate on either side, or -1 when there is none.
            // Example: after 5000 and before 3000 gives the smaller value, 3000. After 0 and
            // before 3000 gives 3000, after 5000 and before 0 keeps 5000, and both non-positive
            // gives -1.
            var candidate = timeline.owner.nearestAfter(cursor)
            val before = timeline.owner.nearestBefore(cursor)
            if (candidate > 0L && before > 0L) {
                candidate = minOf(candidate, before)
            } else if (candidate <= 0L) {
                candidate = if (before > 0L) before else -1L
            }
            val fallback = timeline.lastPosition()
            // With no candidate, live playback stops. When not live, a non-negative last position
            // is used; failing that, the cursor is kept.
            val resolution: SeekState = if (candidate >= 0L) {
                InRange(candidate)
            } else if (isLive()) {
                StopIntent
            } else if (fallback >= 0L) {
                InRange(fallback)
            } else {
                InRange(cursor)
            }
            Logger3.log("smoothSeek resolution=%s cursor=%s", resolution, cursor)
            resolution
        }
        // With no target the gesture ends without a dispatch, and playback just resumes.
        if (target == null) {
            (controller as ScreenBinding).onTimelineTapped()
            return
        }
        Logger3.log("ruler release target=%s cursor=%s", target, state.lastTimestamp)
        dispatch(GestureEnded(GestureState.DRAGGING, target))
    }

    fun cancelPendingSeek() {
        // Removing the runnable before clearing the field keeps a previously scheduled seek from
        // firing after cancellation. With nothing pending, only the field is reset.
        val pending = lock as Runnable?
        if (pending != null) {
            (sink as Handler).removeCallbacks(pending)
        }
        lock = null
    }

    fun updateButtons() {
        val fragment = owner as CameraArchiveFragment
        val state = listeners as StreamSessionState
        val events = state.buffer.flags
        // A negative result means there is no such event, so that button is disabled. For
        // example, a cursor before the first event leaves previous disabled.
        fragment.binding.playNext.isEnabled = events.nextStartAfter(state.lastTimestamp) >= 0L
        fragment.binding.playPrevious.isEnabled = events.previousStartBefore(state.lastTimestamp) >= 0L
    }

    fun dispatch(event: ArchiveEvent) {
        (controller as ScreenBinding).onPlayerEvent(event)
    }

    fun cancelDrag() {
        val snapshot = ((controller as ScreenBinding).toolbarView as SnapshotHolder).target as PlaybackSnapshot
        // A drag is ended only while a gesture is in progress, and its null target means no seek
        // follows.
        if (snapshot.interaction == GestureState.IDLE) return
        dispatch(GestureEnded(GestureState.DRAGGING, null))
    }

    fun liveHighlightOrNull(reference: Long): Long? {
        val state = listeners as StreamSessionState
        if (isLive()) {
            val session = state.session
            if (session != null) {
                val cacheMode = session.common.cacheMode
                // Only the four continuous cache modes get a live highlight. Any other mode, no
                // session or a non-live state returns null.
                if (cacheMode == CacheModeState.CONT_EVENT || cacheMode == CacheModeState.CONT ||
                    cacheMode == CacheModeState.CLOUD_CONT_EVENT || cacheMode == CacheModeState.CLOUD_CONT
                ) {
                    return reference
                }
            }
        }
        return null
    }

    fun renderEventsWithDay() {
        val state = listeners as StreamSessionState
        val timeline = state.buffer
        // The selected day's events are clipped before they are read, so the ruler gets that
        // day's intervals in display time.
        timeline.loadEvents(state.startTime)
        val events = timeline.eventIntervals.map {
            TimeRange(TimeUtils.toMillis(it.first), TimeUtils.toMillis(it.second))
        }
        Logger3.log("renderEventsWithDay selectedDay=%s events=%s", state.startTime, events.size)
        val renderer = output as ConnectionController
        renderer.urlSupplier = events
        renderer.updateHighlights()
    }

    fun renderRangesWithDay(clearStrip: Boolean) {
        val state = listeners as StreamSessionState
        val timeline = state.buffer
        timeline.loadRanges(state.startTime)
        val renderer = output as ConnectionController
        val day = state.startTime
        val isLive = isLive()
        // In the ruler role cancelAll extends the last range to the live position and session
        // holds that position.
        renderer.cancelAll = isLive
        // The highlight is cleared before binding when not live. After the ranges are built it is
        // set again only if the renderer is live.
        if (!isLive) {
            renderer.session = null
        }
        (renderer.owner as TimelineView).bind(day, isLive, clearStrip)
        val ranges = timeline.rangePairs().map {
            TimeRange(TimeUtils.toMillis(it.first), TimeUtils.toMillis(it.second))
        }
        // The session clock's current time becomes the highlight only for live, continuous
        // recording.
        val liveHighlight = liveHighlightOrNull((state.clock.invoke() as Number).toLong())
        Logger3.log(
            "renderRangesWithDay selectedDay=%s ranges=%s liveHighlight=%s",
            state.startTime,
            ranges.size,
            liveHighlight
        )
        renderer.scheduler = ranges
        renderer.session = if (renderer.cancelAll) liveHighlight else null
        renderer.updateHighlights()
    }

    fun seekStrip(reference: Long) {
        // A negative reference means pause: -1 dispatches PauseIntent, while 120000 dispatches
        // InRange(120000).
        val resolution: SeekState = if (reference < 0L) PauseIntent else InRange(reference)
        Logger3.log("strip seek target=%s cursor=%s", resolution, (listeners as StreamSessionState).lastTimestamp)
        dispatch(PlayerEventMarker(resolution))
    }

    fun selectDay(reference: Long) {
        val state = listeners as StreamSessionState
        state.startTime = reference
        // The day is applied through the reducer first; the fragment then loads the new day's
        // archive.
        dispatch(ContextResolved(SenseMode.RANGE))
        dispatch(DaySelected(isLive()))
        (owner as CameraArchiveFragment).refreshArchive()
    }

    fun seekToCursor() {
        val state = listeners as StreamSessionState
        val cursor = state.lastTimestamp
        // A negative cursor means there is no position, so the ruler scrolls to midnight of the
        // selected day.
        val target = if (cursor >= 0L) {
            TimeUtils.toMillis(cursor)
        } else {
            TimeUtils.atTime(0, 0, 0, state.startTime)
        }
        (output as ConnectionController).seekTimeline(target)
    }

}
