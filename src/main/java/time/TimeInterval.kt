/*
 * A polling interval in seconds as the device settings screen shows it in short form: the count of
 * the largest unit that divides it evenly, e.g. 7200 -> "2 h", 300 -> "5 min", 90 -> "90 s".
 */
package time

import android.content.Context
import org.cyberix.android.app.smart_home_services.R

class TimeInterval(val seconds: Int) {

    fun format(context: Context): String = when {
        seconds != 0 && seconds % 3600 == 0 -> "${seconds / 3600} ${context.getString(R.string.polling_period_hour)}"
        seconds != 0 && seconds % 60 == 0 -> "${seconds / 60} ${context.getString(R.string.polling_period_minute)}"
        else -> "$seconds ${context.getString(R.string.polling_period_second)}"
    }
}
