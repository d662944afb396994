/*
 * Watches where archive playback of a CameraArchiveFragment runs out (the kind-1 archive role of
 * app.camera3.ScreenController, which ScreenBinding keeps as listView): at the end of a range or
 * event it plays the next one, and at the end of the archive it jumps to a later day, holds while
 * paused or switches to live. owner is the fragment, peer the StreamSessionState (its buffer is
 * the day's ArchiveStore) and state the ScreenBinding, whose onPlayerEvent runs every change.
 */
package app.camera3

import app.camera2.InEvent
import app.camera2.InRange
import app.camera2.OpenArchiveDay
import app.camera2.PlaybackSnapshot
import app.camera2.PlaybackStatus
import app.camera2.PlayerEventMarker
import app.camera2.StreamEvent
import app.helpers.TimeUtils
import app.ui.binding.ScreenBinding
import app.ui.binding.SnapshotHolder
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import playback.PauseCommand
import playback.PlayCommand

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
        val controller = state as ScreenBinding
        val playback = peer as StreamSessionState

        val today = playback.isSameDay()
        val selectedDay = playback.startTime

        // Days are compared by their midnight, so a later timestamp on the selected day itself
        // never counts as a next day.
        val dayStart = TimeUtils.atTime(0, 0, 0, TimeUtils.toMillis(selectedDay))
        val later = playback.buffer.days
            .map { TimeUtils.toMillis(it) }
            .filter { TimeUtils.atTime(0, 0, 0, it) > dayStart }

        // The last of the later days is used, and none becomes -1, which never passes the
        // next-day check.
        val nextDay: Long = later.lastOrNull() ?: -1L
        val snapshot = (controller.toolbarView as SnapshotHolder).target as PlaybackSnapshot
        val paused = snapshot.transport == PlaybackStatus.PAUSED
        // Today never jumps forward, so it goes live unless the player is paused, in which case
        // nothing is dispatched.
        if (!today && nextDay >= 0L) {
            timber.log.Timber.i("archive boundary action=next day %s selectedDay=%s", nextDay, selectedDay)
            controller.onPlayerEvent(StreamEvent(OpenArchiveDay(nextDay)))
        } else if (paused) {
            timber.log.Timber.i("archive boundary action=hold selectedDay=%s", selectedDay)
        } else {
            timber.log.Timber.i("archive boundary action=live selectedDay=%s", selectedDay)
            controller.onPlayerEvent(StreamEvent(PlayCommand))
        }
    }

    fun checkPlaybackState() {
        val controller = state as ScreenBinding
        val playback = peer as StreamSessionState
        val timeline = playback.buffer
        val cursor = playback.lastTimestamp
        val lastEnd = timeline.owner.ends().lastOrNull()
        if (lastEnd != null && Math.abs(cursor - (lastEnd + 5000000)) <= 1000000L) {
            controller.onPlayerEvent(StreamEvent(PauseCommand))
        }
        // In event mode, once the cursor is within 2,000,000 of the event end, playback moves to
        // the next range or event after the end plus that margin. When nothing follows, the
        // cursor is parked at the end and the player is stopped and paused. Today then hands
        // over to handleArchiveBoundary, while other days stay paused.
        if (controller.getPlayState() == CameraMode.EVENT) {
            val event = timeline.flags.current
            if (event != null) {
                val now = playback.lastTimestamp
                val margin = 2000000L
                val end = event.endTime
                if (now + margin >= end) {
                    timber.log.Timber.i("checkEventStateAndUpdate: event finishing cursor=%s eventStart=%s eventEnd=%s", now,
                        event.startTime, end)
                    val after = margin + end
                    try {
                        val next = timeline.cache.findNext(after, "No next range or event found")
                        val target = if (timeline.flags.contains(next)) InEvent(next) else InRange(next)
                        controller.onPlayerEvent(PlayerEventMarker(target))
                        return
                    } catch (e: IndexOutOfBoundsException) {
                        playback.lastTimestamp = end
                        owner.stopExoplayer()
                        controller.onPlayerEvent(StreamEvent(PauseCommand))
                        if (playback.isSameDay()) {
                            handleArchiveBoundary()
                            timber.log.Timber.i("checkEventStateAndUpdate: no next range/event after event, switched to live")
                            return
                        }
                        timber.log.Timber.i("checkEventStateAndUpdate: no next range/event after event, pause archive playback")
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
                    controller.runNextArchiveRange()
                } catch (e: IndexOutOfBoundsException) {
                    handleArchiveBoundary()
                    timber.log.Timber.i("checkStatesOfArchiveAndUpdate: range finished, switched to live")
                    return
                }
            }
            val now = playback.lastTimestamp
            val day = playback.startTime
            if (TimeUtils.toMillis(now) >= TimeUtils.endOfDay(day)) {
                handleArchiveBoundary()
                timber.log.Timber.i("checkStatesOfArchiveAndUpdate: archive day ended, switched to live")
            }
        }
    }

    /**
     * True only when the cursor lies in covered archive and is within 2,000,000 of the end of the
     * range or event holding it.
     */
    fun isNearRangeEnd(): Boolean {
        val playback = peer as StreamSessionState
        val cursor = playback.lastTimestamp
        return playback.buffer.covers(cursor) && cursor + 2000000 >= playback.buffer.endAt(cursor)
    }

}
