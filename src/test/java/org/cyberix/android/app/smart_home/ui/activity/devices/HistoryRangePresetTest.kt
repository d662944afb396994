/*
 * Checks that the DAY, WEEK and MONTH ranges of HistoryRangePreset, in epoch seconds, each start
 * at a midnight, end one second before the next period and hold the current time. The default zone
 * is UTC during the test, so each midnight is a multiple of 86400.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The history periods of a property are today, this Monday-based week and this month, inclusive bounds. */
class HistoryRangePresetTest {
    /**
     * Captured when the class is built, before utc() runs, so restore() can put back the zone the
     * run started with.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restore() = TimeZone.setDefault(zone)

    private fun at(sec: Long) = Calendar.getInstance().apply { timeInMillis = sec * 1000 }

    @Test
    fun periodsStartAtMidnightOfTheirFirstDayAndEndOneSecondBeforeTheNext() {
        val now = System.currentTimeMillis() / 1000

        val (dayFrom, dayTo) = HistoryRangePreset.DAY.dateRangeSeconds()
        assertEquals(0L, dayFrom % 86400)
        assertEquals(86399L, dayTo - dayFrom)
        assertTrue(now in dayFrom..dayTo)

        val (weekFrom, weekTo) = HistoryRangePreset.WEEK.dateRangeSeconds()
        assertEquals(Calendar.MONDAY, at(weekFrom).get(Calendar.DAY_OF_WEEK))
        assertEquals(7 * 86400L - 1, weekTo - weekFrom)
        assertTrue(now in weekFrom..weekTo)

        val (monthFrom, monthTo) = HistoryRangePreset.MONTH.dateRangeSeconds()
        val first = at(monthFrom)
        assertEquals(1, first.get(Calendar.DAY_OF_MONTH))
        assertEquals(0L, monthFrom % 86400)
        // For a 30-day month, the bounds are 30 * 86400 - 1 = 2591999 seconds apart.
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH) * 86400L - 1, monthTo - monthFrom)
        assertTrue(now in monthFrom..monthTo)
    }
}
