/*
 * A duration in seconds in short form, for the interval rows and range hints of the device
 * settings: each non-zero unit with its word, e.g. 7200 -> "2 h", 86340 -> "23 h 59 min",
 * 90 -> "1 min 30 s", 0 -> "0 s".
 */
package time

import android.content.Context
import org.cyberix.android.app.smart_home_services.R

class TimeInterval(val seconds: Int) {

    fun format(context: Context): String {
        val parts = ArrayList<String>()
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val rest = seconds % 60
        if (hours > 0) parts.add("$hours ${context.getString(R.string.polling_period_hour)}")
        if (minutes > 0) parts.add("$minutes ${context.getString(R.string.polling_period_minute)}")
        if (rest > 0 || parts.isEmpty()) parts.add("$rest ${context.getString(R.string.polling_period_second)}")
        return parts.joinToString(" ")
    }
}
