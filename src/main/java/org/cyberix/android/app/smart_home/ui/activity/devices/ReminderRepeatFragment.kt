/*
 * Repeat choice of the reminder form: the presets of ReminderRepeatPreset as checkable rows (the
 * current one checked). Save sends the choice back to the form under "notify_repeat_result" as a
 * frequency (ONCE for never, DAILY for every day, WEEKLY otherwise) and day names, then closes.
 * The custom preset opens RepeatDaysBottomSheet for the days; its saved days come back the same
 * way (no day means never).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBindings
import app.ui.binding.ActionRowBinding
import app.ui.widgets.ListItemHeader
import java.time.DayOfWeek
import listitem.setTrailingCheckboxChecked
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem

/**
 * Repeat picker state: selected is the checked preset, customDays the days passed in or restored,
 * and rows the view per preset. The result reaches the form through the parent fragment manager,
 * and this screen pops itself afterwards.
 */
class ReminderRepeatFragment : Fragment() {

    private var binding: ActionRowBinding? = null
    /**
     * This is only a placeholder until onViewCreated derives the real preset from saved state or
     * arguments.
     */
    private var selected: ReminderRepeatPreset = ReminderRepeatPreset.NEVER
    /**
     * These are the starting days handed to RepeatDaysBottomSheet. They are also what
     * onSaveInstanceState keeps while CUSTOM is selected.
     */
    private var customDays: List<DayOfWeek> = emptyList()
    /**
     * Maps each preset to its row so renderSelection can check exactly one. It is cleared whenever
     * the view goes away, because the rows belong to that view.
     */
    private val rows = mutableMapOf<ReminderRepeatPreset, CyberixListItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notify_repeat_bottom_sheet, container, false)
        // id follows the lookup in progress, so the exception names whichever required view was
        // not found.
        var id = R.id.daysContainer
        val content = ViewBindings.findChildViewById<LinearLayout>(view, R.id.daysContainer)
        if (content != null) {
            id = R.id.saveButton
            val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
            if (saveButton != null) {
                // The root is cast to LinearLayout; a layout with another root type would throw
                // ClassCastException here.
                binding = ActionRowBinding(view as LinearLayout, saveButton, content)
                return view
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Saved state is read before arguments so a recreated screen keeps the user's pick over
        // the form's original value. "ONCE" is used when neither has a frequency.
        val frequency = savedInstanceState?.getString(ARG_FREQUENCY) ?: args.getString(ARG_FREQUENCY, "ONCE")
        customDays = parseDaysOfWeek(savedInstanceState?.getStringArrayList(ARG_DAYS) ?: args.getStringArrayList(ARG_DAYS) ?: emptyList())
        // For example, WEEKLY with SATURDAY and SUNDAY gives WEEKENDS, and WEEKLY with MONDAY and
        // WEDNESDAY gives CUSTOM.
        selected = presetOf(frequency, customDays)

        // The map is emptied before a fresh set of rows is inflated, so no stale row from an
        // earlier view stays in it.
        rows.clear()
        ReminderRepeatPreset.entries.forEach { preset ->
            val row = layoutInflater.inflate(R.layout.item_notify_repeat_day, binding!!.content, false) as CyberixListItem
            row.setHeader(ListItemHeader(text = getString(labelRes(preset))))
            row.setOnClickListener { select(preset) }
            binding!!.content.addView(row)
            rows[preset] = row
        }
        renderSelection()

        binding!!.actionButton.setText(R.string.save)
        binding!!.actionButton.setOnClickListener {
            // CUSTOM has no fixed days, so Save opens the days sheet; every other preset sends its
            // fixed days at once.
            if (selected == ReminderRepeatPreset.CUSTOM) openDays() else sendResult(daysOf(selected))
        }

        // The days sheet is stacked over this screen, so its result is taken while this screen is
        // stopped: the activity is the lifecycle owner, and onDestroy drops the listener.
        parentFragmentManager.setFragmentResultListener(RepeatDaysBottomSheet.REQUEST_KEY, requireActivity()) { _, bundle ->
            val days = parseDaysOfWeek(bundle.getStringArray(RepeatDaysBottomSheet.RESULT_SELECTED_DAYS)?.toList() ?: emptyList())
            // This pop removes the days sheet. The pop in sendResult then closes this screen, so
            // the user lands back on the form.
            parentFragmentManager.popBackStack()
            // Filtering DayOfWeek.entries returns the days Monday-first with duplicates dropped,
            // whatever order the sheet sent them in.
            sendResult(DayOfWeek.entries.filter { it in days })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The frequency is derived from the days. For example, CUSTOM with no customDays is saved
        // as ONCE and restores as NEVER.
        val days = if (selected == ReminderRepeatPreset.CUSTOM) customDays else daysOf(selected)
        outState.putString(ARG_FREQUENCY, frequencyOf(days))
        outState.putStringArrayList(ARG_DAYS, ArrayList(days.map { it.name }))
    }

    override fun onDestroyView() {
        rows.clear()
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        parentFragmentManager.clearFragmentResultListener(RepeatDaysBottomSheet.REQUEST_KEY)
        super.onDestroy()
    }

    private fun select(preset: ReminderRepeatPreset) {
        selected = preset
        renderSelection()
    }

    private fun renderSelection() {
        // Only the row whose preset equals selected is checked; all others are unchecked.
        rows.forEach { (preset, row) -> row.setTrailingCheckboxChecked(preset == selected) }
    }

    private fun openDays() {
        parentFragmentManager.commit {
            setReorderingAllowed(true)
            // The back-stack entry is what the result listener pops to return to this screen.
            replace(R.id.deviceSettingsFragmentContainer, RepeatDaysBottomSheet.newInstance(customDays))
            addToBackStack(RepeatDaysBottomSheet::class.java.simpleName)
        }
    }

    /** Hands the choice to the form and goes back to it. */
    private fun sendResult(days: List<DayOfWeek>) {
        // The form listens under this literal key. Frequency and day names travel together in one
        // bundle.
        parentFragmentManager.setFragmentResult(
            "notify_repeat_result",
            bundleOf(
                RESULT_FREQUENCY to frequencyOf(days),
                RESULT_DAYS_OF_WEEK to ArrayList(days.map { it.name }),
            )
        )
        parentFragmentManager.popBackStack()
    }

    companion object {
        const val RESULT_FREQUENCY = "notify_repeat_frequency"
        const val RESULT_DAYS_OF_WEEK = "notify_repeat_days"
        private const val ARG_FREQUENCY = "frequency"
        private const val ARG_DAYS = "days"

        fun newInstance(frequency: String, days: List<DayOfWeek>): ReminderRepeatFragment =
            ReminderRepeatFragment().apply {
                arguments = bundleOf(ARG_FREQUENCY to frequency, ARG_DAYS to ArrayList(days.map { it.name }))
            }

        /**
         * DayOfWeek entries start at MONDAY, so this is Monday to Friday; the next line is
         * Saturday and Sunday.
         */
        private val WEEKDAYS = DayOfWeek.entries.take(5)
        private val WEEKENDS = DayOfWeek.entries.takeLast(2)

        /** The preset the form's frequency and days stand for, as the form's repeat summary reads them. */
        fun presetOf(frequency: String, days: List<DayOfWeek>): ReminderRepeatPreset {
            // DAILY maps to every day no matter which days come with it.
            if (frequency == "DAILY") return ReminderRepeatPreset.EVERY_DAY
            val set = days.toSet()
            return when {
                // ONCE, or any frequency with no days (WEEKLY included), is NEVER.
                frequency == "ONCE" || set.isEmpty() -> ReminderRepeatPreset.NEVER
                // Seven distinct days count as every day even under WEEKLY.
                set.size == DayOfWeek.entries.size -> ReminderRepeatPreset.EVERY_DAY
                set == WEEKDAYS.toSet() -> ReminderRepeatPreset.WEEKDAYS
                set == WEEKENDS.toSet() -> ReminderRepeatPreset.WEEKENDS
                else -> ReminderRepeatPreset.CUSTOM
            }
        }

        fun daysOf(preset: ReminderRepeatPreset): List<DayOfWeek> = when (preset) {
            // CUSTOM's days come from the sheet, so here it yields none, the same as NEVER.
            ReminderRepeatPreset.NEVER, ReminderRepeatPreset.CUSTOM -> emptyList()
            ReminderRepeatPreset.EVERY_DAY -> DayOfWeek.entries
            ReminderRepeatPreset.WEEKDAYS -> WEEKDAYS
            ReminderRepeatPreset.WEEKENDS -> WEEKENDS
        }

        /** No day is a one-time reminder, all seven are daily, any other set is weekly. */
        fun frequencyOf(days: List<DayOfWeek>): String = when {
            days.isEmpty() -> "ONCE"
            // Duplicates are removed first, so a list holding MONDAY twice plus five other days is
            // only six distinct days and reads as WEEKLY.
            days.toSet().size == DayOfWeek.entries.size -> "DAILY"
            else -> "WEEKLY"
        }

        /**
         * Each preset maps to exactly one label string; adding a preset requires a branch here and
         * in daysOf.
         */
        private fun labelRes(preset: ReminderRepeatPreset): Int = when (preset) {
            ReminderRepeatPreset.NEVER -> R.string.alerts_never
            ReminderRepeatPreset.EVERY_DAY -> R.string.alerts_every_day
            ReminderRepeatPreset.WEEKDAYS -> R.string.alerts_every_weekday
            ReminderRepeatPreset.WEEKENDS -> R.string.alerts_every_weekend
            ReminderRepeatPreset.CUSTOM -> R.string.alerts_repeat_custom
        }
    }
}
