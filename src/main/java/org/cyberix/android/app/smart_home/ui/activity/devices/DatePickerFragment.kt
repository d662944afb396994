/*
 * Shows a date picker limited to the range from today to the last day of next month. The initial
 * date is the ISO string read from the arguments under "date", or today if that is absent.
 * onCreateView builds the binding from the inflated layout, onViewCreated sets up the picker and the
 * button's click listener, and onDestroyView drops the binding. requireBinding works only between
 * onCreateView and onDestroyView and throws at any other time.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import app.ui.binding.TimePickerBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.widgets.DateItem
import app.audio.IndexedClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixTimePicker
import java.time.LocalDate
import java.time.YearMonth

/**
 * Фрагмент выбора даты в диапазоне от сегодняшнего дня до конца следующего месяца.
 */
class DatePickerFragment : Fragment() {

    /** Биндинг макета. */
    var binding: TimePickerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_choose_date, container, false)
        // missingId follows the lookups so the exception names the first view that is absent:
        // choiceButton if the button is null, datePicker otherwise.
        var missingId = R.id.choiceButton
        val button = ViewBindings.findChildViewById<View>(view, R.id.choiceButton) as CyberixButton?
        if (button != null) {
            missingId = R.id.datePicker
            val picker = ViewBindings.findChildViewById<View>(view, R.id.datePicker) as CyberixTimePicker?
            if (picker != null) {
                val layout = view as LinearLayout
                binding = TimePickerBinding(layout, button, picker, 0)
                return layout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // From here on, requireBinding throws until onCreateView assigns a new binding.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val today = LocalDate.now()
        // A day in month M gives the last day of month M+1; from December, plusMonths rolls into
        // January of the following year.
        val lastDay = YearMonth.from(today).plusMonths(1).atEndOfMonth()

        val initial = requireArguments().getString("date")
            ?.let(LocalDate::parse)
            ?: today
        requireBinding().picker.columns = listOf(DateItem(today..lastDay))
        requireBinding().picker.date = initial

        requireBinding().button.setOnClickListener(IndexedClickListener(29, this))
    }

    companion object {
        /** Fragment result with the picked date ("date", ISO text), set on the opener's fragment manager. */
        const val RESULT_DATE = "date_picker_result"
    }

    /** Биндинг макета; доступен между созданием и уничтожением представления. */
    private fun requireBinding(): TimePickerBinding = requireNotNull(binding)
}
