/*
 * Shows the seven days of the week as checkable list items and returns the checked set through the
 * parent fragment manager's fragment result API. The selection lives in selectedDays as DayOfWeek
 * values. It is seeded from saved state or the arguments, kept in step with every checkbox change
 * and row click, and written back as day names in onSaveInstanceState. When save is tapped, it is
 * sent as a String array under RESULT_SELECTED_DAYS.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.ActionRowBinding
import java.time.DayOfWeek
import listitem.isTrailingCheckboxChecked
import listitem.setTrailingCheckboxChangeListener
import listitem.setTrailingCheckboxChecked
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import app.ui.widgets.ListItemHeader

class RepeatDaysBottomSheet : Fragment() {

    private var binding: ActionRowBinding? = null
    /**
     * mutableSetOf returns a LinkedHashSet, so days keep the order in which they were added; that
     * is the order sent in the result, not week order.
     */
    val selectedDays: MutableSet<DayOfWeek> = mutableSetOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_notify_repeat_bottom_sheet, container, false)
        // id names the view being checked so the exception reports which one is missing.
        var id = R.id.daysContainer
        val daysContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.daysContainer)
        if (daysContainer != null) {
            id = R.id.saveButton
            val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
            if (saveButton != null) {
                val root = view as LinearLayout
                binding = ActionRowBinding(root, daysContainer, saveButton)
                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Days are stored by enum name, such as MONDAY, which matches what onViewCreated parses
        // back.
        outState.putStringArrayList(STATE_SELECTED_DAYS, ArrayList(selectedDays.map { it.name }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state takes precedence over the arguments, so a restored screen keeps the user's
        // unsaved ticks; when neither is present, no day starts checked.
        val storedDays = savedInstanceState
            ?.getStringArrayList(STATE_SELECTED_DAYS)
            ?: requireArguments()
                .getStringArrayList(
                    ARG_SELECTED_DAYS,
                )
            ?: emptyList()

        // Names that are not DayOfWeek constants are dropped instead of failing, and adding to a
        // set ignores repeats.
        selectedDays += storedDays
            .mapNotNull { stored ->
                runCatching {
                    DayOfWeek.valueOf(stored)
                }.getOrNull()
            }

        // DayOfWeek.entries runs from Monday to Sunday, so the rows always appear in that order.
        DayOfWeek.entries.forEach { day ->
            val locale = resources.configuration
                .locales[0]
            // Only the first letter is title-cased, using the first configured locale; a label
            // that already starts uppercase is kept as is.
            val dayLabel = getString(dayOfWeekNameRes(day))
                .replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(locale) else it.toString()
                }
            val daysContainer = binding!!
                .content
            val dayView = layoutInflater.inflate(R.layout.item_notify_repeat_day, daysContainer, false)
            daysContainer.addView(dayView)
            if (dayView == null) {
                throw NullPointerException("rootView")
            }
            val dayItem = dayView as CyberixListItem
            dayItem.setHeader(
                ListItemHeader(
                    text = dayLabel,
                ),
            )
            dayItem.setTrailingCheckboxChecked(selectedDays.contains(day))
            dayItem.setTrailingCheckboxChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedDays.add(day)
                } else {
                    selectedDays.remove(day)
                }
            }
            // A row click flips the checkbox and updates the set itself; if the checkbox listener
            // fires as well, the repeated add or remove changes nothing.
            dayItem.setOnClickListener {
                val nextValue = !dayItem.isTrailingCheckboxChecked()
                dayItem.setTrailingCheckboxChecked(nextValue)
                if (nextValue) {
                    selectedDays.add(day)
                } else {
                    selectedDays.remove(day)
                }
            }
        }
        val saveButton = binding!!
            .actionButton
        saveButton.setText(R.string.save)
        // Tapping save only publishes the result under REQUEST_KEY; each tap sends the current set
        // again.
        saveButton.setOnClickListener {
            parentFragmentManager
                .setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(
                        RESULT_SELECTED_DAYS to
                                selectedDays
                                    .map { it.name }
                                    .toTypedArray(),
                    ),
                )
        }
    }

    companion object {
        /**
         * REQUEST_KEY and RESULT_SELECTED_DAYS are the keys a result listener reads; the two
         * private keys are used only for the arguments and saved state.
         */
        const val REQUEST_KEY: String = "repeat_days_request"
        const val RESULT_SELECTED_DAYS: String = "result_selected_days"
        private const val ARG_SELECTED_DAYS: String = "selected_days"
        private const val STATE_SELECTED_DAYS: String = "state_selected_days"

        /** The sheet with the given days checked, as the reminder's repeat screen opens it. */
        fun newInstance(days: List<DayOfWeek>): RepeatDaysBottomSheet = RepeatDaysBottomSheet().apply {
            arguments = bundleOf(ARG_SELECTED_DAYS to ArrayList(days.map { it.name }))
        }
    }
}
