/*
 * Immutable alarm form values: time text, optional date and chosen weekdays.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import java.time.DayOfWeek
import java.time.LocalDate

data class AlarmForm(
    val time: String,
    val date: LocalDate?,
    val days: List<DayOfWeek>
)
