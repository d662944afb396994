/*
 * Formats a LocalDate as its unpadded day number and full Russian month name, usable wherever a
 * (LocalDate) -> String is expected.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

object LocalDateFormatter : (LocalDate) -> String {
    override fun invoke(date: LocalDate): String {
        return date.format(
            DateTimeFormatter.ofPattern(
                "d MMMM",
                Locale.forLanguageTag("ru")
            )
        )
    }
}
