/*
 * The two clocks of the archive screen: the app's local times are milliseconds, the archive
 * server's are microseconds (the cursor of StreamSessionState). A value already in the target
 * unit is kept (AppHelper's digit count rule), so a non-positive time stays as it is.
 */
package time

import app.helpers.AppHelper
import java.util.Calendar

/** Milliseconds to the server's microseconds. */
fun toServerTime(timeMillis: Long): Long = if (timeMillis > 0L) AppHelper.normalizeToMicros(timeMillis) else timeMillis

/** The server's microseconds to milliseconds. */
fun toLocalTime(serverTime: Long): Long = if (serverTime > 0L) AppHelper.normalizeToMillis(serverTime) else serverTime

/** The moment hour:minute:second of the day of timeMillis, in the device's time zone. */
fun timeOfDay(hour: Int, minute: Int, second: Int, timeMillis: Long): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeMillis
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
