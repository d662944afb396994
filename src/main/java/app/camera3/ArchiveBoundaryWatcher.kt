/*
 * Watches where archive playback of a CameraArchiveFragment runs out (the kind-1 archive role of
 * app.camera3.ScreenController, which ScreenBinding keeps as listView): at the end of a range or
 * event it plays the next one, and at the end of the archive it jumps to a later day, holds while
 * paused or switches to live. owner is the fragment, peer the stream session state and state the
 * screen binding, as ScreenBinding reads them back.
 */
package app.camera3

import app.camera2.ArchiveCommand
import app.camera2.ArchiveCoverage
import app.camera2.ArchiveDays
import app.camera2.ArchiveEvent
import app.camera2.ArchiveUiState
import app.camera2.HoldBoundary
import app.camera2.LiveBoundary
import app.camera2.NextDayBoundary
import app.camera2.RangeList
import app.camera2.SelectDay
import app.camera2.SelectLive
import app.flexbox.ArchiveTimeline
import app.handler.adapter.StateHolder
import app.helpers.TimeUtils
import app.session.Holder
import app.support.PlaybackMath
import app.ui.binding.ArchivePlayerController
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveBoundaryWatcher(
    @JvmField val owner: CameraArchiveFragment,
    @JvmField val peer: Any?,
    @JvmField val state: Any?,
) {
    /**
     * Decides what happens when archive playback runs out: jump to a later archive day, hold while
     * paused, or switch to live.
     */
    fun handleArchiveBoundary() {
        val controller = state as ArchivePlayerController
        val playback = peer as ArchivePlaybackState

        val today = playback.isTodaySelected()
        val timeline = playback.timeline
        val selectedDay = playback.selectedDay
        val days = timeline.days as ArchiveDays

        // Days are compared by their midnight, so a later timestamp on the selected day itself
        // never counts as a next day.
        val dayStart = TimeUtils.atTime(0, 0, 0, TimeUtils.toMillis(selectedDay))
        val timestamps = days.timestamps
        val list = ArrayList<Long>(timestamps.size)
        for (timestamp in timestamps) {
            list.add(TimeUtils.toMillis((timestamp as Number).toLong()))
        }
        val later = ArrayList<Long>()
        for (day in list) {
            if (TimeUtils.atTime(0, 0, 0, day) > dayStart) {
                later.add(day)
            }
        }

        // The last of the later days is used, and null becomes -1, which never
        // passes the nextDay check.
        val next = later.lastOrNull() as Long?
        val nextDay: Long = next ?: -1L
        val paused = ((controller.uiState as StateHolder).value as ArchiveUiState).isPaused
        // Today never jumps forward, so it goes live unless the player is paused, in which case
        // nothing is dispatched.
        val action = if (!today && nextDay >= 0L) {
            NextDayBoundary(nextDay)
        } else if (paused) {
            HoldBoundary
        } else {
            LiveBoundary
        }

        timber.log.Timber.i("archive boundary action=%s selectedDay=%s", action, playback.selectedDay)
        when (action) {
            is NextDayBoundary -> controller.dispatch(ArchiveCommand(SelectDay(action.day)))
            is HoldBoundary -> {}
            is LiveBoundary -> controller.dispatch(ArchiveCommand(SelectLive))
        }
    }

    fun checkPlaybackState() {
        val controller = state as ArchivePlayerController
        val playback = peer as ArchivePlaybackState
        val timeline = playback.timeline
        val cursor = playback.cursor
        val lastEnd = (timeline.ranges as RangeList).ends().lastOrNull() as Long?
        if (lastEnd != null && Math.abs(cursor - (lastEnd + 5000000)) <= 1000000L) {
            controller.pause()
        }
        // In event mode, once the cursor is within 2,000,000 of the event end, playback seeks to
        // the end plus that margin. An IndexOutOfBoundsException from the seek means nothing
        // follows, so the cursor is parked at the end and the player is stopped and paused. Today
        // then hands over to handleArchiveBoundary, while other days pause the fragment.
        if (controller.mode() == PlaybackMode.EVENT) {
            val event = (timeline.eventHolder as Holder).value as ArchiveEvent?
            if (event != null) {
                val now = playback.cursor
                val margin = 2000000L
                val end = event.end
                if (now + margin >= end) {
                    timber.log.Timber.i("checkEventStateAndUpdate: event finishing cursor=%s eventStart=%s eventEnd=%s", now,
                        event.start, end)
                    val after = margin + end
                    try {
                        (controller.timeline as ArchiveTimeline).seekTo(after)
                        return
                    } catch (e: IndexOutOfBoundsException) {
                        playback.cursor = end
                        (controller.player as ArchivePlayer).stop()
                        controller.pause()
                        if (playback.isTodaySelected()) {
                            handleArchiveBoundary()
                            timber.log.Timber.i("checkEventStateAndUpdate: no next range/event after event, switched to live")
                            return
                        }
                        timber.log.Timber.i("checkEventStateAndUpdate: no next range/event after event, pause archive playback")
                        (owner as CameraArchiveFragment).pausePlayback()
                        return
                    }
                }
            }
        } else {
            // Outside event mode, a nearly finished range moves on to the next range, and running
            // out of ranges hands over to handleArchiveBoundary. Even after the next range has
            // started, reaching the selected day's end also hands over.
            if (isNearRangeEnd()) {
                try {
                    controller.playNextRange()
                } catch (e: IndexOutOfBoundsException) {
                    handleArchiveBoundary()
                    timber.log.Timber.i("checkStatesOfArchiveAndUpdate: range finished, switched to live")
                    return
                }
            }
            val now = playback.cursor
            val day = playback.selectedDay
            if (TimeUtils.toMillis(now) >= TimeUtils.endOfDay(day)) {
                handleArchiveBoundary()
                timber.log.Timber.i("checkStatesOfArchiveAndUpdate: archive day ended, switched to live")
            }
        }
    }

    /**
     * True only when the cursor lies in covered archive and is within 2,000,000 of the end that
     * PlaybackMath.rangeEnd computes.
     */
    fun isNearRangeEnd(): Boolean {
        val playback = peer as ArchivePlaybackState
        val timeline = playback.timeline
        val cursor = playback.cursor
        return (timeline.coverage as ArchiveCoverage).covers(cursor) && playback.cursor + 2000000 >= PlaybackMath.rangeEnd(playback)
    }

}
