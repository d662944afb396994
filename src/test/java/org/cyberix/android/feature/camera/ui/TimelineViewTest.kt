/*
 * Checks the drag, zoom, scroll bounds and bind behaviour of TimelineView on a view measured and
 * laid out at 200 by 1000 px. Each test binds the view to yesterday at noon, so the day lies in
 * the past. Two tests also set scrollOffset from timeToOffset, which puts the cursor on noon. The
 * drag test checks that a release reports the time under the cursor exactly once. The zoom test
 * checks that the pivot time holds and where the scroll bounds end. The last test checks which
 * bind calls drop the archive and event ranges.
 */
package org.cyberix.android.feature.camera.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.camera3.TimeRange
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimelineViewTest {

    /**
     * Milliseconds in one hour.
     */
    private val hourMs = 3_600_000L

    /**
     * Measuring and laying out give the view its size, and the offset and cursor values below
     * depend on that size.
     */
    private fun laidOut(): TimelineView {
        val view = TimelineView(ApplicationProvider.getApplicationContext())
        view.measure(
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        )
        view.layout(0, 0, 200, 1000)
        return view
    }

    /**
     * Uses the local time zone; yesterday is used so that the scroll bound is the day's end, not
     * the current time.
     */
    private fun yesterdayNoon(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        calendar.set(Calendar.HOUR_OF_DAY, 12)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    @Test
    fun dragDownAndReleaseReportsTheLaterTimeUnderTheCursor() {
        val view = laidOut()
        val noon = yesterdayNoon()
        // Archive positions come in microseconds.
        view.bind(noon * 1000, false, true)
        view.scrollOffset = view.timeToOffset(noon)
        val reported = ArrayList<Long>()
        var started = 0
        var ended = 0
        view.onTimeChangedListener = { reported.add(it) }
        view.onTouchStart = { started++ }
        view.onTouchEnd = { ended++ }

        // A slow drag of 200 px downwards: at 1000 px per hour that is 12 minutes later.
        val down = SystemClock.uptimeMillis()
        // All events share one down time. Ten moves of 20 px, one second apart, take the finger
        // from 400 to 600, so the drag is slow.
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        for (step in 1..10) {
            view.onTouchEvent(MotionEvent.obtain(down, down + step * 1000L, MotionEvent.ACTION_MOVE, 100f, 400f + step * 20f, 0))
        }
        view.onTouchEvent(MotionEvent.obtain(down, down + 11_000L, MotionEvent.ACTION_UP, 100f, 600f, 0))

        // Exactly one start, one end and one reported time: the moves report nothing, only the
        // release does.
        assertEquals(1, started)
        assertEquals(1, ended)
        assertEquals(1, reported.size)
        // 200 px at 1000 px per hour is hourMs / 5 = 720,000 ms after noon, with 60 s of
        // tolerance.
        assertEquals((noon + hourMs / 5).toDouble(), reported[0].toDouble(), 60_000.0)
    }

    @Test
    fun zoomKeepsTheCursorTimeAndBoundsEndAtTheDayOrNow() {
        val view = laidOut()
        val noon = yesterdayNoon()
        view.bind(noon, false, true)
        view.scrollOffset = view.timeToOffset(noon)

        // Zooming around cursorY keeps the time under the cursor at noon, within 10 ms.
        view.zoomAround(view.cursorY, 2.1f)
        assertEquals(2.1f, view.zoomScale, 0.001f)
        assertEquals(noon.toDouble(), view.currentTime().toDouble(), 10.0)

        // A past day scrolls to its last millisecond, today only up to now.
        val (_, pastMax) = TimelineView.scrollBoundsOf(view)
        // For yesterday the upper bound maps to noon plus 12 hours minus 1 ms, which is
        // 23:59:59.999.
        assertEquals((noon + 12 * hourMs - 1).toDouble(), view.offsetToTime(pastMax).toDouble(), 10.0)
        view.bind(System.currentTimeMillis(), true, true)
        val (_, todayMax) = TimelineView.scrollBoundsOf(view)
        // Offsets are floats: the round trip may land a few milliseconds off.
        assertTrue(view.offsetToTime(todayMax) <= System.currentTimeMillis() + 1_000)
        assertEquals(todayMax, view.scrollOffset, 0.5f)
    }

    @Test
    fun bindingAnotherDayWithClearStripDropsTheRanges() {
        val view = laidOut()
        // The ranges are set directly. A bind with false as its last argument keeps them, and one
        // with true clears both lists.
        view.archiveRanges = listOf(TimeRange(1L, 2L))
        view.eventRanges = listOf(TimeRange(1L, 2L))
        view.bind(yesterdayNoon(), false, false)
        assertEquals(1, view.archiveRanges.size)
        view.bind(yesterdayNoon(), false, true)
        assertTrue(view.archiveRanges.isEmpty() && view.eventRanges.isEmpty())
    }
}
