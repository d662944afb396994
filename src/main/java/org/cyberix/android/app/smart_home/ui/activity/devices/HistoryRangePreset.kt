/*
 * Lists the history periods offered for a property, each with a title string, and turns the one
 * chosen into the calendar day, week or month containing now. Bounds are local-time-zone Unix
 * seconds, both inclusive.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.annotation.StringRes
import org.cyberix.android.app.smart_home_services.R
import java.util.Calendar

enum class HistoryRangePreset(@StringRes val titleRes: Int) {
    DAY(R.string.property_history_period_day),
    WEEK(R.string.property_history_period_week),
    MONTH(R.string.property_history_period_month);

    fun dateRangeSeconds(): Pair<Long, Long> {
        // Both bounds start from today's local midnight.
        val startCal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val endCal = startCal.clone() as Calendar

        when (this) {
            DAY -> {
                // Example: start is midnight today, end is midnight tomorrow, so the range spans
                // 86399 seconds on a day without a clock change.
                endCal.add(Calendar.DAY_OF_MONTH, 1)
            }
            WEEK -> {
                val dayOfWeek = startCal.get(Calendar.DAY_OF_WEEK)
                // Maps Calendar.MONDAY (2) to 0 and SUNDAY (1) to 6; on a Wednesday (4) it is 2,
                // so start moves back 2 days and end forward 5, to next Monday's midnight.
                val daysFromMonday = (dayOfWeek + 5) % 7
                startCal.add(Calendar.DAY_OF_MONTH, -daysFromMonday)
                endCal.add(Calendar.DAY_OF_MONTH, 7 - daysFromMonday)
            }
            MONTH -> {
                startCal.set(Calendar.DAY_OF_MONTH, 1)
                endCal.set(Calendar.DAY_OF_MONTH, 1)
                // Adding a month rolls the year, so December ends at 1 January.
                endCal.add(Calendar.MONTH, 1)
            }
        }

        val fromSec = startCal.timeInMillis / 1000
        val toSec = endCal.timeInMillis / 1000 - 1 // последняя секунда периода
        return Pair(fromSec, toSec)
    }
}
