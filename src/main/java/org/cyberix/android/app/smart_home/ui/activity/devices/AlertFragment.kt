/*
 * Edits a single alarm through a time picker, a row of weekday toggles, and an alternative one-off
 * date chosen in a bottom-sheet date picker. Whether the alarm is new or existing depends only on
 * the "alert_id" argument. An existing alarm is restored from the "time", "days" and "date"
 * arguments in onViewCreated, after which buildState() is snapshotted into initialState. Later
 * changes are judged against that snapshot: updateSaveButton() always enables saving for a new
 * alarm, but for an existing one only when something differs. Save and delete results arrive
 * through the view model's LiveData, closing the screen on success or showing a snackbar on error.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertEditorClickListener as AlertButtonClickListener
import listitem.setLeadingImage
import listitem.setTrailingIconTint
import listitem.styleLeadingFrame
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixTimePicker
import org.cyberix.android.designapi.CyberixToggleButton
import sheets.BottomSheets
import org.cyberix.android.app.smart_home_services.databinding.FragmentAlertBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import app.ui.widgets.HintTone
import app.ui.widgets.ListItemHeader
import app.common.snackbar.AppUtils
import messages.makeSnackbarWithDefaults

class AlertFragment :
    BaseDeviceFragment(),
    DeviceSettingsMarker {

    companion object {

        /**
         * The same pattern formats the picker time in buildState() and parses the "time" argument,
         * so 07:05 becomes "07:05" and parses back to 07:05.
         */
        @JvmField
        val TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }

    val alertViewModel: AlertsViewModel by viewModels()

    /**
     * Set only in onCreateView and cleared in onDestroyView; any binding!! access outside that
     * window throws.
     */
    var binding: FragmentAlertBinding? = null

    /**
     * Filled in onViewCreated in the order of the day-name array, so a toggle's index here is the
     * day number used in AlarmForm and in the "days" argument.
     */
    val dayToggles = mutableListOf<CyberixToggleButton>()

    /**
     * Stays null until setDate() runs; once set, the weekday row is hidden.
     */
    var selectedDate: LocalDate? = null

    /**
     * Snapshot taken after the arguments are restored; while it is null, hasUnsavedChanges()
     * reports false.
     */
    var initialState: AlarmForm? = null

    var pendingJob: ConfirmDialog? = null

    /**
     * A fresh AlarmForm is built on every call and compared with the snapshot through equals.
     */
    override fun hasUnsavedChanges(): Boolean {
        return initialState != null && initialState != buildState()
    }

    override fun setupListeners() {
    }

    override fun setupViews() {
        val alarmId = requireArguments().getString("alert_id")
        val isNewAlarm = alarmId.isNullOrEmpty()

        binding!!.toolbar.title.setText(
            if (isNewAlarm) R.string.alerts_new_alarm else R.string.alerts_alarm
        )
    }

    fun showDatePicker() {
        val date = selectedDate
        val datePicker = DatePickerFragment()
        val arguments = Bundle()
        if (date != null) {
            // With no date selected the "date" argument is simply absent; otherwise it carries
            // LocalDate.toString() text.
            arguments.putString("date", date.toString())
        }
        datePicker.arguments = arguments
        val sheet = BottomSheets.create(
            datePicker,
            getString(R.string.alerts_choose_date),
            true,
            false,
            false
        )
        sheet.show(childFragmentManager, "")
    }

    /**
     * Collects the editable state: the picker time as "HH:mm" text, the selected date or null, and
     * the selected toggle indices, for example [0, 2] when the first and third toggles are on.
     */
    fun buildState(): AlarmForm {
        return AlarmForm(
            binding!!.timePicker.time.format(TIME_FORMATTER),
            selectedDate,
            // Selected weekdays are stored by their position in the toggle row.
            dayToggles.indices.filter { dayToggles[it].isSelected }.map { java.time.DayOfWeek.of(it + 1) }
        )
    }

    /**
     * Switches the editor to date mode. The item shows the day and month name in Russian, and its
     * hint is the weekday name with its first letter capitalised. The weekday row and choose-date
     * button are hidden, and the reset button and date item are shown.
     */
    fun setDate(date: LocalDate) {
        selectedDate = date
        binding!!.selectedDate.apply {
            setHeader(
                ListItemHeader(
                    date.format(DateTimeFormatter.ofPattern("d MMMM", Locale.forLanguageTag("ru")))
                )
            )
            setHint(
                date.format(DateTimeFormatter.ofPattern("EEEE", Locale.forLanguageTag("ru")))
                    .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
            )
            setLeadingImage(R.drawable.ic_doc_calendar)
            styleLeadingFrame(HintTone.DEFAULT)
            setTrailingIconTint(R.drawable.ic_arrow_chevron_chevron_right)
        }
        binding!!.apply {
            runsOn.setText(R.string.alerts_runs_on)
            days.isVisible = false
            resetButton.isVisible = true
            selectedDate.isVisible = true
            chooseDate.isVisible = false
        }
        // Re-evaluated because a new date can change whether the form differs from the snapshot.
        // During the initial restore initialState is still null, so this leaves an existing
        // alarm's save button disabled.
        updateSaveButton()
    }

    /**
     * The message resource is chosen for the error by errorMessageResId and shown in a snackbar
     * over the fragment's root view.
     */
    fun showError(error: Throwable?) {
        AppUtils.makeSnackbarWithDefaults(
            binding!!.root,
            getString(errorMessageResId(error))
        ).show()
    }

    /** A weekday toggle flips; the save button follows the change. */
    fun toggleDay(button: CyberixToggleButton) {
        button.isSelected = !button.isSelected
        updateSaveButton()
    }

    /** The toolbar's delete: after confirming, the alarm is deleted and renderDeleteState closes the form. */
    fun confirmDelete(alarmId: String?) {
        if (alarmId == null) return
        pendingJob = showDeleteAlertDialog(requireContext(), true) {
            alertViewModel.deleteAlarm(getDeviceState().currentHouseId, requireNotNull(getDeviceId()), alarmId)
        }
    }

    fun updateSaveButton() {
        val isPersistedAlarm = requireArguments().getString("alert_id").isNullOrEmpty().not()
        // With no "alert_id" saving is always enabled; with an id it is enabled only while
        // hasUnsavedChanges() is true.
        val saveEnabled = !isPersistedAlarm || hasUnsavedChanges()
        binding!!.saveButton.isEnabled = saveEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = null
        exitTransition = null
        sharedElementEnterTransition = null
        sharedElementReturnTransition = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_alert, container, false)
        // Id of the view that is looked up next; reported if it is missing.
        var missingId = R.id.choiceDate
        // R.id.choiceDate holds the time picker and R.id.textHeader holds the runs-on header, so
        // binding field names follow the binding rather than the view ids.
        val timePicker = ViewBindings.findChildViewById<CyberixTimePicker>(view, R.id.choiceDate)
        if (timePicker != null) {
            missingId = R.id.chooseDate
            val chooseDate = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.chooseDate)
            if (chooseDate != null) {
                missingId = R.id.customToolbar
                val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
                if (toolbarView != null) {
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    missingId = R.id.days
                    val days = ViewBindings.findChildViewById<LinearLayout>(view, R.id.days)
                    if (days != null) {
                        missingId = R.id.reset
                        val resetButton = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.reset)
                        if (resetButton != null) {
                            missingId = R.id.saveButton
                            val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
                            if (saveButton != null) {
                                missingId = R.id.selectedDate
                                val selectedDateItem =
                                    ViewBindings.findChildViewById<CyberixListItem>(view, R.id.selectedDate)
                                if (selectedDateItem != null) {
                                    missingId = R.id.textHeader
                                    val runsOn = ViewBindings.findChildViewById<TextView>(view, R.id.textHeader)
                                    if (runsOn != null) {
                                        // Reached only when all eight lookups succeeded; the root
                                        // is cast to LinearLayout, so any other root type throws
                                        // ClassCastException.
                                        val root = view as LinearLayout
                                        binding = FragmentAlertBinding(
                                            root,
                                            timePicker,
                                            chooseDate,
                                            toolbar,
                                            days,
                                            resetButton,
                                            saveButton,
                                            selectedDateItem,
                                            runsOn
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // The pending dialog is dismissed while the view still exists; binding is cleared only
        // after super.onDestroyView(), so it stays reachable during the superclass teardown.
        pendingJob?.dismiss()
        pendingJob = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dayNames = resources.getStringArray(R.array.core_ui_days_short)
        // A weight-1 Space goes before every button but the first, so the spare width is split
        // evenly between buttons; seven day names give seven toggles and six spaces.
        dayNames.forEachIndexed { index, dayName ->
            if (index > 0) {
                binding!!.days.addView(Space(requireContext()), LinearLayout.LayoutParams(0, 0, 1.0f))
            }
            val button = CyberixToggleButton(requireContext())
            button.setText(dayName)
            button.setOnClickListener { toggleDay(button) }
            binding!!.days.addView(
                button,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            dayToggles.add(button)
        }
        CyberixTimePicker.initialize(binding!!.timePicker)

        // An existing alarm is restored from the arguments.
        if (!requireArguments().getString("alert_id").isNullOrEmpty()) {
            val timeArgument = requireArguments().getString("time")
            if (timeArgument != null) {
                // A malformed time, or one not in "HH:mm" form, is ignored and the picker keeps
                // its initial time.
                val time = runCatching { LocalTime.parse(timeArgument, TIME_FORMATTER) }.getOrNull()
                if (time != null) {
                    binding!!.timePicker.time = time
                }
            }
            // A missing "days" list selects no toggles, and indices outside the toggle range never
            // match.
            val selectedDays = (requireArguments().getIntegerArrayList("days") ?: emptyList<Int>()).toSet()
            dayToggles.forEachIndexed { index, toggle ->
                toggle.isSelected = selectedDays.contains(index)
            }
            val dateArgument = requireArguments().getString("date")
            if (dateArgument != null) {
                // Parsed as ISO date text; an unparsable value leaves the alarm without a date and
                // the weekday row visible.
                val date = runCatching { LocalDate.parse(dateArgument) }.getOrNull()
                if (date != null) {
                    setDate(date)
                }
            }
        }
        // Snapshotted only after the restore above, so restored values do not count as unsaved
        // changes.
        initialState = buildState()
        updateSaveButton()
        binding!!.timePicker.onValueChanged = { updateSaveButton() }
        if (!requireArguments().getString("alert_id").isNullOrEmpty()) {
            binding!!.saveButton.setText(R.string.save)
        }
        binding!!.saveButton.setOnClickListener(AlertButtonClickListener(this, 0))
        // An empty id becomes null, so the toolbar action button is hidden for new alarms and its
        // listener then receives null.
        val alarmId = requireArguments().getString("alert_id")?.takeIf { it.isNotEmpty() }
        binding!!.toolbar.actionButton.visibility = if (alarmId == null) View.GONE else View.VISIBLE
        binding!!.toolbar.actionButton.setOnClickListener { confirmDelete(alarmId) }
        binding!!.chooseDate.setOnClickListener(AlertButtonClickListener(this, 1))
        binding!!.selectedDate.setOnClickListener(AlertButtonClickListener(this, 2))
        binding!!.resetButton.setOnClickListener(AlertButtonClickListener(this, 3))
        // Observed with viewLifecycleOwner so updates stop once the view, and with it the binding,
        // is destroyed.
        alertViewModel.saveState.observe(viewLifecycleOwner, ::renderSaveState)
        alertViewModel.deleteState.observe(viewLifecycleOwner, ::renderDeleteState)
        // The date sheet's confirm button hands the picked date back here.
        childFragmentManager.setFragmentResultListener(DatePickerFragment.RESULT_DATE, viewLifecycleOwner) { _, result ->
            result.getString("date")?.let { setDate(LocalDate.parse(it)) }
        }
    }

    /**
     * Success closes the editor by popping the back stack, an error shows a snackbar, and any
     * other state is ignored; renderDeleteState below handles deletion the same way.
     */
    private fun renderSaveState(state: StateData<*>) {
        when (state) {
            is StateData.Success -> parentFragmentManager.popBackStack()
            is StateData.Error -> showError(state.error)
            else -> Unit
        }
    }

    private fun renderDeleteState(state: StateData<*>) {
        when (state) {
            is StateData.Success -> parentFragmentManager.popBackStack()
            is StateData.Error -> showError(state.error)
            else -> Unit
        }
    }
}
