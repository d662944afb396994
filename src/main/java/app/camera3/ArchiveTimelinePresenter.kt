/*
 * Drives the archive timeline of a CameraArchiveFragment (the archive role of
 * app.camera3.TimelinePresenter, whose other role, a thread-confined listener set with queued
 * events, is media3's own ListenerSet and is left to that library). Gestures and day changes
 * resolve into events dispatched to the ArchiveStore, and the render methods copy ranges and
 * events from the ArchiveState timeline into the TimelineRenderer.
 */
package app.camera3

import android.os.Handler
import data.EventStore
import events.EventNavigator
import flow.StateCell
import formatting.TimeFormatter
import logging.Logger
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.iotapi.entity.camera.CacheModeState
import playback.ArchiveTimeline
import ranges.RangeLocator
import rendering.TimelineRenderer
import store.ArchiveStore
import app.helpers.TimeUtils
import app.camera2.ArchiveEvent
import timeline.ArchiveUiState
import app.camera2.ContextResolved
import app.camera2.DaySelected
import timeline.EventInterval
import timeline.FallbackResolution
import app.camera2.GestureEnded
import app.camera2.GestureState
import app.camera2.InEvent
import app.camera2.InRange
import timeline.LiveEdge
import app.camera2.MergedInterval
import app.camera2.PauseIntent
import app.camera2.PlayerEventMarker
import timeline.RangeIndex
import app.camera2.SeekAndPlay
import timeline.SeekTarget
import app.camera2.StopIntent
import app.camera2.TimelineMode

class ArchiveTimelinePresenter {

    /**
     * Read by the archive screen to tell whether the ruler has been let go.
     */
    var released = false
    /**
     * owner is the fragment, listeners the ArchiveState, sink the main Handler,
     * controller the ArchiveStore, pendingActions the TimelineTask and output the renderer.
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
        renderer: TimelineRenderer,
        sink: Handler,
        state: ArchiveState,
        store: ArchiveStore,
    ) {
        this.owner = fragment
        this.output = renderer
        this.sink = sink
        this.listeners = state
        this.controller = store
        this.pendingActions = TimelineTask(1, this)
    }

    fun resolveRulerReleasePosition() {
        val state = listeners as ArchiveState
        // The flag is consumed: the first release after it is set only clears it and logs, and the
        // next release resolves normally.
        if (enforceThread) {
            enforceThread = false
            Logger.tree.log("resolveRulerReleasePosition skip delayed play after live start")
            return
        }
        val isLive = state.isLive()
        val timeline = state.timeline
        // Resolution order: live and pinned goes to the live edge. A cursor inside an event stays
        // there, while pinned but not live yields no target. An empty timeline, or a cursor inside
        // a range, keeps the cursor. Otherwise the cursor moves to a neighbouring range.
        val target: SeekTarget? = if (isLive && state.isPinnedToLive()) {
            LiveEdge
        } else {
            val cursor = state.cursor
            val eventStore = timeline.eventStore as EventStore
            val rangeIndex = timeline.ranges as RangeIndex
            if (eventStore.containsEvent(cursor)) {
                InEvent(state.cursor)
            } else if (state.isPinnedToLive()) {
                null
            } else if ((rangeIndex.ranges as ArrayList<*>).isEmpty() &&
                ((timeline.eventStore as EventStore).items as ArrayList<*>).isEmpty()
            ) {
                InRange(state.cursor)
            } else if (rangeIndex.contains(state.cursor)) {
                InRange(state.cursor)
            } else {
                val position = state.cursor
                val locator = timeline.locator as RangeLocator
                // Pick the closest positive candidate on either side, or -1 when there is none.
                var candidate = locator.nearestAfter(position)
                val before = locator.nearestBefore(position)
                // Example: after 5000 and before 3000 gives the smaller value, 3000. After 0 and
                // before 3000 gives 3000, after 5000 and before 0 keeps 5000, and both
                // non-positive gives -1.
                if (candidate > 0L && before > 0L) {
                    candidate = minOf(candidate, before)
                } else if (candidate <= 0L) {
                    candidate = if (before > 0L) before else -1L
                }
                val fallback = timeline.lastPosition()
                val isLiveNow = state.isLive()
                // With no candidate, live playback stops and maps to the MergedInterval target.
                // When not live, a non-negative last position is used; failing that,
                // FallbackResolution keeps the cursor.
                val resolution: Any = if (candidate >= 0L) {
                    SeekAndPlay(candidate)
                } else if (isLiveNow) {
                    StopIntent
                } else if (fallback >= 0L) {
                    SeekAndPlay(fallback)
                } else {
                    FallbackResolution
                }
                Logger.tree.log("smoothSeek resolution=%s cursor=%s", resolution, state.cursor)
                when (resolution) {
                    is StopIntent -> MergedInterval
                    is SeekAndPlay -> InRange(resolution.position)
                    is FallbackResolution -> InRange(state.cursor)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
        // With no target the gesture ends without a dispatch, and the store's timeline just
        // resumes playback.
        if (target == null) {
            ((controller as ArchiveStore).timeline as ArchiveTimeline).resumePlayback()
            return
        }
        Logger.tree.log("ruler release target=%s cursor=%s", target, state.cursor)
        dispatch(GestureEnded(GestureState.DRAGGING, target))
    }

    fun cancelPendingSeek() {
        // Removing the runnable before clearing the field keeps a previously scheduled seek from
        // firing after cancellation. With nothing pending, only the field is reset.
        val pending = lock as DelayedSeek?
        if (pending != null) {
            (sink as Handler).removeCallbacks(pending)
        }
        lock = null
    }

    fun updateButtons() {
        val fragment = owner as CameraArchiveFragment
        val state = listeners as ArchiveState
        val timeline = state.timeline
        // A negative navigator result means there is no such event, so that button is disabled.
        // For example, a cursor before the first event leaves previous disabled.
        val hasNext = (timeline.navigator as EventNavigator).nextEventAfter(state.cursor) >= 0L
        val hasPrev = (timeline.navigator as EventNavigator).previousEventBefore(state.cursor) >= 0L
        (fragment.binding.nextButton as CyberixIconButton).isEnabled = hasNext
        (fragment.binding.previousButton as CyberixIconButton).isEnabled = hasPrev
    }

    fun dispatch(event: ArchiveEvent) {
        (controller as ArchiveStore).dispatch(event)
    }

    fun cancelDrag() {
        val uiState = ((controller as ArchiveStore).state as StateCell).value as ArchiveUiState
        // A drag is ended only while a gesture is in progress, and its null target means no seek
        // follows.
        if (uiState.gesture == GestureState.IDLE) return
        dispatch(GestureEnded(GestureState.DRAGGING, null))
    }

    fun liveHighlightOrNull(reference: Long): Long? {
        val state = listeners as ArchiveState
        if (state.isLive()) {
            val camera = state.camera
            if (camera != null) {
                val common = camera.common
                // Only the four continuous cache modes get a live highlight. Any other mode, a
                // null camera or a non-live state returns null.
                if (common.cacheMode == CacheModeState.CONT_EVENT || common.cacheMode == CacheModeState.CONT ||
                    common.cacheMode == CacheModeState.CLOUD_CONT_EVENT || common.cacheMode == CacheModeState.CLOUD_CONT
                ) {
                    return reference
                }
            }
        }
        return null
    }

    fun renderEventsWithDay() {
        val state = listeners as ArchiveState
        val timeline = state.timeline
        // The selected day's events are loaded before the store is read, so the renderer gets that
        // day's intervals in display time.
        timeline.loadEvents(state.selectedDay)
        val intervals = (timeline.eventStore as EventStore).events as Iterable<EventInterval>
        val events = intervals.map { Pair(it.start, it.end) }.map {
            TimeRange(
                TimeUtils.toMillis((it.first as Number).toLong()),
                TimeUtils.toMillis((it.second as Number).toLong())
            )
        }
        Logger.tree.log(
            "renderEventsWithDay selectedDay=%s events=%s",
            state.selectedDay,
            events.size
        )
        val renderer = output as TimelineRenderer
        renderer.events = events
        renderer.redraw()
    }

    fun renderRangesWithDay(clearStrip: Boolean) {
        val state = listeners as ArchiveState
        val timeline = state.timeline
        timeline.loadRanges(state.selectedDay)
        val renderer = output as TimelineRenderer
        val day = state.selectedDay
        val isLive = state.isLive()
        renderer.isLive = isLive
        // The highlight is cleared before binding when not live. After the ranges are built it is
        // set again only if the renderer is live.
        if (!isLive) {
            renderer.liveHighlight = null
        }
        (renderer.view as TimelineView).bind(day, isLive, clearStrip)
        val ranges = timeline.rangePairs().map {
            val pair = it as Pair<*, *>
            TimeRange(
                TimeUtils.toMillis((pair.first as Number).toLong()),
                TimeUtils.toMillis((pair.second as Number).toLong())
            )
        }
        // The live provider's current time becomes the highlight only for live, continuous
        // recording.
        val liveHighlight = liveHighlightOrNull((state.liveTimeProvider.invoke() as Number).toLong())
        Logger.tree.log(
            "renderRangesWithDay selectedDay=%s ranges=%s liveHighlight=%s",
            state.selectedDay,
            ranges.size,
            liveHighlight
        )
        renderer.ranges = ranges
        renderer.liveHighlight = if (renderer.isLive) liveHighlight else null
        renderer.redraw()
    }

    fun seekStrip(reference: Long) {
        // A negative reference means pause: -1 dispatches PauseIntent, while 120000 dispatches
        // InRange(120000).
        val isPause = reference < 0L
        val resolution: SeekTarget = when {
            isPause -> PauseIntent
            else -> InRange(reference)
        }
        Logger.tree.log(
            "strip seek target=%s cursor=%s",
            resolution,
            (listeners as ArchiveState).cursor
        )
        dispatch(PlayerEventMarker(resolution))
    }

    fun selectDay(reference: Long) {
        val state = listeners as ArchiveState
        state.selectedDay = reference
        // Both flags are cleared before the dispatches, and dayApplied is set only after them.
        // Anything reading state during ContextResolved and DaySelected therefore sees the day as
        // not yet applied. The fragment then refreshes for the new day.
        state.rangesLoaded = false
        state.dayApplied = false
        dispatch(ContextResolved(TimelineMode.RANGE))
        dispatch(DaySelected(state.isLive()))
        state.dayApplied = true
        (owner as CameraArchiveFragment).refreshArchive()
    }

    fun seekToCursor() {
        val state = listeners as ArchiveState
        val cursor = state.cursor
        // A negative cursor means there is no position, so the ruler scrolls to midnight of the
        // selected day.
        val target = if (cursor >= 0L) {
            TimeUtils.toMillis(cursor)
        } else {
            TimeUtils.atTime(0, 0, 0, state.selectedDay)
        }
        (output as TimelineRenderer).scrollTo(target)
        val label = TimeFormatter.format(target).first as String
    }

}
