/*
 * The archive date picker of the camera screens: a Material date picker opened on the day of
 * startTime that lets through the days the filter allows (up to today, from today, or all) and,
 * when a set is given, only the days that hold records (their starts in epoch seconds). The picked
 * day reaches onDateSelected as the epoch milliseconds of its local start.
 */
package components

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import app.ui.widgets.DateRangeFilter
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset

class DatePicker(
    val singleDate: Boolean,
    val filter: DateRangeFilter,
    val startTime: Long?,
) {
    var onDateSelected: ((Long) -> Unit)? = null

    fun build(context: Context, availableDays: Set<Long>?): DialogFragment {
        val zone = ZoneId.systemDefault()
        val days = availableDays
            ?.map { Instant.ofEpochSecond(it).atZone(zone).toLocalDate().toEpochDay() }
            ?.toLongArray()
        val constraints = CalendarConstraints.Builder()
            .setValidator(DayValidator(filter, LocalDate.now(zone).toEpochDay(), days))
            .build()
        val builder = MaterialDatePicker.Builder.datePicker().setCalendarConstraints(constraints)
        startTime?.let {
            // The picker works on UTC midnights: the local day of startTime is selected.
            val day = Instant.ofEpochMilli(it).atZone(zone).toLocalDate()
            builder.setSelection(day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        }
        val picker = builder.build()
        picker.addOnPositiveButtonClickListener { selection ->
            val day = Instant.ofEpochMilli(selection).atZone(ZoneOffset.UTC).toLocalDate()
            onDateSelected?.invoke(day.atStartOfDay(zone).toInstant().toEpochMilli())
        }
        return picker
    }

    /** Days as epoch days: the filter against today, then the record days when there are any. */
    class DayValidator(
        private val filter: DateRangeFilter,
        private val today: Long,
        private val days: LongArray?,
    ) : CalendarConstraints.DateValidator {

        override fun isValid(date: Long): Boolean {
            val day = Instant.ofEpochMilli(date).atZone(ZoneOffset.UTC).toLocalDate().toEpochDay()
            val inRange = when (filter) {
                DateRangeFilter.BEFORE_TODAY -> day <= today
                DateRangeFilter.AFTER_TODAY -> day >= today
                DateRangeFilter.ALL_DATES -> true
            }
            return inRange && (days == null || days.contains(day))
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filter.name)
            dest.writeLong(today)
            dest.writeInt(if (days == null) 0 else 1)
            days?.let { dest.writeLongArray(it) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DayValidator> {
                override fun createFromParcel(source: Parcel): DayValidator {
                    val filter = DateRangeFilter.valueOf(source.readString()!!)
                    val today = source.readLong()
                    val days = if (source.readInt() == 1) source.createLongArray() else null
                    return DayValidator(filter, today, days)
                }

                override fun newArray(size: Int): Array<DayValidator?> = arrayOfNulls(size)
            }
        }
    }
}
