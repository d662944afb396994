/*
 * Immutable snapshot of a notification form: time text, date, frequency, weekdays, message and
 * push flag.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import java.time.DayOfWeek
import java.time.LocalDate

data class NotifyFormState(
    val time: String,
    val date: LocalDate,
    val frequency: String,
    val days: Set<DayOfWeek>,
    val text: String,
    val pushEnabled: Boolean
)
