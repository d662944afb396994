/*
 * Time helpers of the archive timeline. Archive positions are microseconds, calendar work is done
 * in milliseconds: toMillis and toMicros convert by the number of digits (13 digits are
 * milliseconds, 16 are microseconds), atTime moves a moment to a time of day on the same local
 * date, and endOfDay gives the last millisecond of that date.
 */
package app.helpers

import java.util.Calendar

object TimeUtils {

    @JvmStatic
    fun toMillis(time: Long): Long = AppHelper.normalizeToMillis(time)

    @JvmStatic
    fun toMicros(time: Long): Long = AppHelper.normalizeToMicros(time)

    /** The same local date as [millis] at hour:minute:second.000 */
    @JvmStatic
    fun atTime(hour: Int, minute: Int, second: Int, millis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /** 23:59:59.999 of the local date of [millis] */
    @JvmStatic
    fun endOfDay(millis: Long): Long = atTime(23, 59, 59, millis) + 999L
}
