/*
 * Drives SessionTimer on Robolectric's main looper and advances its clock. It checks the
 * per-minute reports, the finish callback, and that a second start replaces the first countdown.
 */
package app.ui

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionTimerTest {

    @Test
    fun countdownReportsWholeMinutesThenStops() {
        val timer = SessionTimer()
        val minutesLeft = mutableListOf<Any?>()
        var finished = false
        // 120 000 ms is two minutes, and the last lambda collects each minute report.
        timer.start2(120_000L, { finished = true }, { minutes: Any? -> minutesLeft.add(minutes) })
        assertTrue(timer.running)

        // Runs every main-looper task due within 121 s, which is one second past the deadline.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS)

        // Reports come at 2 and 1 minutes left, and none comes for zero.
        assertEquals(listOf<Any?>(2L, 1L), minutesLeft)
        assertTrue(finished)
        assertFalse(timer.running)
        assertEquals(0L, timer.baseMillis)
    }

    @Test
    fun restartCancelsTheEarlierCountdown() {
        val timer = SessionTimer()
        var firstFinished = false
        var secondFinished = false
        timer.start2(5_000L, { firstFinished = true }, { _: Any? -> })
        // Starts on the same timer before the 5 s countdown is due.
        timer.start2(60_000L, { secondFinished = true }, { _: Any? -> })

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)

        // After 10 s the replaced 5 s countdown has not finished, and the 60 s one is still
        // running.
        assertFalse(firstFinished)
        assertFalse(secondFinished)
        assertTrue(timer.running)
    }
}
