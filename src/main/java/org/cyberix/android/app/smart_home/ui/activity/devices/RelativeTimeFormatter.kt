/*
 * Formats a Float offset in seconds from baseTimeSeconds into a two-line label. The first line is
 * HH:mm; the second holds the day, a month cut to three letters and a capitalised weekday cut to
 * two, all from Russian-locale formatters owned by each instance.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Форматтер подписей времени.
 *
 * Значение — смещение в секундах от baseTimeSeconds.
 */
class RelativeTimeFormatter(
    val baseTimeSeconds: Long
) : ValueFormatter() {

    /**
     * One Date is reused for every call, with its time overwritten each time.
     */
    val date = Date()
    // Создаем локальные форматтеры для каждого экземпляра
    val timeFormat = SimpleDateFormat("HH:mm", Locale("ru"))
    val dayFormat = SimpleDateFormat("d", Locale("ru"))
    val monthFormat = SimpleDateFormat("MMM", Locale("ru"))
    val weekdayFormat = SimpleDateFormat("EEE", Locale("ru"))

    override fun getFormattedValue(value: Float): String {
        // toLong drops the fraction. For example, base 1000 and value 59.9 give 1059 s, or 1059000
        // ms.
        val timestamp = (baseTimeSeconds + value.toLong()) * 1000L
        date.time = timestamp

        val monthRaw = monthFormat.format(date)
        val month = toLettersPadded(3, monthRaw)

        val weekdayRaw = weekdayFormat.format(date)
        val weekdayPadded = toLettersPadded(2, weekdayRaw)
        // Only the first letter is upper-cased, so 'пн' becomes 'Пн'; an empty result is returned
        // unchanged.
        val weekday = if (weekdayPadded.isNotEmpty())
            weekdayPadded.replaceFirstChar { it.uppercaseChar() }
        else
            weekdayPadded

        val time = timeFormat.format(date)
        val day = dayFormat.format(date)

        return buildString {
            append(time)
            append("\n")
            append(day)
            append(" ")
            append(month)
            append(" ")
            append(weekday)
        }
    }

    companion object {
        // Keeps only the letters and cuts them to at most maxLength characters
        @JvmStatic
        fun toLettersPadded(maxLength: Int, value: String): String {
            val letters = buildString {
                value.forEach { ch -> if (ch.isLetter()) append(ch) }
            }
            return letters.take(maxLength)
        }
    }
}
