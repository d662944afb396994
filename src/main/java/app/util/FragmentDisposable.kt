/*
 * A date picker built when it is opened, picked by kind. Kind 12 is the property history's custom
 * period: a range of days the filter allows (up to today), whose first and last day reach
 * listener as epoch seconds (start of the first day, end of the last day, local time).
 */
package app.util

import android.content.Context
import androidx.fragment.app.DialogFragment
import app.ui.widgets.DateRangeFilter
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import components.DatePicker
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset

class FragmentDisposable(
    val singleDate: Boolean,
    val filter: DateRangeFilter,
    val startTime: Long?,
    val kind: Int,
) {
    /** Hears the picked period as (from, to) in epoch seconds. */
    @JvmField
    var listener: ((Long, Long) -> Unit)? = null

    fun create(context: Context, availableDays: Set<Long>?): DialogFragment {
        val zone = ZoneId.systemDefault()
        if (singleDate) {
            // One day: the period is that whole day.
            val picker = DatePicker(true, filter, startTime)
            picker.onDateSelected = { dayStart ->
                val from = dayStart / 1000
                val to = Instant.ofEpochSecond(from).atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toEpochSecond() - 1
                listener?.invoke(from, to)
            }
            return picker.build(context, availableDays)
        }
        val days = availableDays
            ?.map { Instant.ofEpochSecond(it).atZone(zone).toLocalDate().toEpochDay() }
            ?.toLongArray()
        val constraints = CalendarConstraints.Builder()
            .setValidator(DatePicker.DayValidator(filter, LocalDate.now(zone).toEpochDay(), days))
            .build()
        val picker = MaterialDatePicker.Builder.dateRangePicker().setCalendarConstraints(constraints).build()
        picker.addOnPositiveButtonClickListener { selection ->
            // The picker gives UTC midnights of the first and the last day.
            val first = Instant.ofEpochMilli(selection.first).atZone(ZoneOffset.UTC).toLocalDate()
            val last = Instant.ofEpochMilli(selection.second).atZone(ZoneOffset.UTC).toLocalDate()
            val from = first.atStartOfDay(zone).toEpochSecond()
            val to = last.plusDays(1).atStartOfDay(zone).toEpochSecond() - 1
            listener?.invoke(from, to)
        }
        return picker
    }
}
