/*
 * Drives a form that creates or edits a device reminder alert and saves it through the alerts
 * client. On the first view, onViewCreated fills the selected time, date, frequency, days, text and
 * push switch from the fragment arguments, then snapshots them as draftState; later views keep the
 * current selection. It then wires the pickers, a repeat
 * sub-screen whose choice comes back on "notify_repeat_result", and the delete and save buttons.
 * Every edit calls updateSaveButton, which compares a fresh buildFormState against that snapshot.
 * saveAlert sends the request and reports through the view model's saveState, which
 * renderSaveState observes to close the screen or show an error.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.common.snackbar.AppUtils
import messages.makeSnackbarWithDefaults
import app.helpers.AppHelper
import app.ui.widgets.TwoButtonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentNotifyFormBinding
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.StateData.DataStatus as Status
import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek
import org.cyberix.android.iotapi.entity.alert.AlertFrequency
import org.cyberix.android.iotapi.entity.alert.AlertPatchInfo
import org.cyberix.android.iotapi.entity.alert.AlertRecurrence
import org.cyberix.android.iotapi.entity.alert.CreateAlertRequest
import org.cyberix.android.iotapi.entity.alert.NotifyAlertInfo
import org.cyberix.android.iotapi.entity.alert.UpdateAlertRequest
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertsFragment as DeviceEventsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.ReminderInputCallbacks as ReminderTextCallback

class ReminderFormFragment : BaseDeviceFragment() {

    val alertsViewModel: AlertsViewModel by viewModels()
    var binding: FragmentNotifyFormBinding? = null
    private var deviceId: String = ""
    var device: Device? = null
    private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Set once in the init block and then overridden by arguments and pickers; buildFormState and
     * saveAlert read these rather than the displayed hints.
     */
    var selectedDate: LocalDate
    var selectedTime: LocalTime
    /**
     * Must match an AlertFrequency constant name, because saveAlert calls valueOf on it. "DAILY"
     * makes buildFormState and getRepeatSummary treat all seven days as selected, whatever
     * selectedDays holds.
     */
    var frequency: String = "ONCE"
    var selectedDays: List<DayOfWeek> = emptyList()
    var pushEnabled: Boolean = false
    /**
     * Null until onViewCreated takes the snapshot, so hasUnsavedChanges reports false before then.
     */
    private var draftState: NotifyFormState? = null
    var stateSubscription: TwoButtonDialog? = null
    val textWatcher = ReminderTextCallback(this)

    init {
        // Date and time default to one hour from now, taken from a single instant
        val time = LocalDateTime.now().plusHours(1)
        selectedDate = time.toLocalDate()
        selectedTime = time.toLocalTime()
    }

    /**
     * Needs a live view, since buildFormState reads binding; equality is NotifyFormState's own.
     */
    override fun hasUnsavedChanges(): Boolean = draftState != null && draftState != buildFormState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentNotifyFormBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-empty alert_device_id wins; otherwise device_id is used, and an empty string when
        // both are absent.
        deviceId = requireArguments().getString("alert_device_id")?.takeIf { it.isNotEmpty() }
            ?: requireArguments().getString("device_id").orEmpty()

        // The input type is set on the inner EditText: sentence capitalisation, multi-line text.
        binding!!.reminderText.findViewById<EditText>(R.id.editText).inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
        binding!!.reminderText.setTitleEditText(getString(R.string.alerts_reminder_text))
        binding!!.reminderText.setHint(getString(R.string.input_text))
        binding!!.reminderText.maxSignCount = 250
        binding!!.reminderText.errorListener = ReminderTextCallback(this)
        val args = requireArguments()
        args.getString("alert_text")?.let { binding!!.reminderText.setText(it) }
        // Unparsable stored values keep the defaults
        if (draftState == null) {
        selectedTime = args.getString("alert_time")
            ?.let { runCatching { LocalTime.parse(it, timeFormatter) }.getOrNull() } ?: selectedTime
        frequency = args.getString("alert_frequency") ?: frequency
        selectedDate = args.getString("alert_date")
            ?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: selectedDate
        // A missing day list becomes an empty list before parsing.
        selectedDays = parseDaysOfWeek(args.getStringArrayList("alert_days") ?: emptyList())
        // A new alert always starts with push off; an existing one uses the stored flag.
        pushEnabled = !isNewAlert() && args.getBoolean("alert_push_enabled")
        }
        AppHelper.setTrailingSwitchChecked(
            binding!!.pushNotifications,
            pushEnabled
        )
        // Taken after every argument is applied, so the untouched form counts as unchanged and an
        // edited alert keeps Save disabled until something differs.
        if (draftState == null) draftState = buildFormState()

        // Bound to the view lifecycle, so a result delivered after returning from the repeat
        // screen lands on the new view; a missing frequency falls back to "ONCE".
        parentFragmentManager.setFragmentResultListener(
            "notify_repeat_result",
            viewLifecycleOwner
        ) { _, bundle ->
            frequency = bundle.getString(ReminderRepeatFragment.RESULT_FREQUENCY, "ONCE")
            selectedDays = parseDaysOfWeek(
                bundle.getStringArrayList(ReminderRepeatFragment.RESULT_DAYS_OF_WEEK) ?: emptyList()
            )
            binding?.repeat?.hint = getRepeatSummary()
            updateSaveButton()
        }

        listOf(binding!!.date, binding!!.time, binding!!.repeat).forEach {
            AppHelper.setTrailingIconRes(it, R.drawable.ic_arrow_chevron_chevron_right)
        }
        binding!!.date.setOnClickListener {
            // DatePickerDialog uses zero-based months, hence month + 1 here and monthValue - 1
            // when opening; March is passed as 2 and comes back as 2 + 1 = 3.
            DatePickerDialog(requireContext(), { _, year, month, day ->
                selectedDate = LocalDate.of(year, month + 1, day)
                binding?.date?.hint = formatAlertDate(this, selectedDate)
                updateSaveButton()
            }, selectedDate.year, selectedDate.monthValue - 1, selectedDate.dayOfMonth).show()
        }
        binding!!.repeat.setOnClickListener {
            // The form is replaced rather than hidden and put on the back stack, so Back returns
            // here and the choice arrives through the result listener.
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                replace(
                    R.id.deviceSettingsFragmentContainer,
                    ReminderRepeatFragment.newInstance(frequency, selectedDays)
                )
                addToBackStack(ReminderRepeatFragment::class.java.simpleName)
            }
        }
        AppHelper.setTrailingSwitchChangeListener(binding!!.pushNotifications, ::onPushEnabledChanged)
        // Tapping the row toggles the switch; the change listener then refreshes the Save button
        // through onPushEnabledChanged.
        binding!!.pushNotifications.setOnClickListener {
            AppHelper.setTrailingSwitchChecked(
                binding!!.pushNotifications,
                !AppHelper.isTrailingSwitchChecked(binding!!.pushNotifications)
            )
        }
        binding!!.time.setOnClickListener {
            // Opens in 24-hour mode at the current selection; the chosen time is shown as HH:mm,
            // e.g. 7 and 5 become "07:05".
            TimePickerDialog(requireContext(), { _, hour, minute ->
                selectedTime = LocalTime.of(hour, minute)
                binding?.time?.hint = selectedTime.format(timeFormatter)
                updateSaveButton()
            }, selectedTime.hour, selectedTime.minute, true).show()
        }
        // Delete is offered only when a non-empty alert_id was passed.
        val existingId = requireArguments().getString("alert_id")?.takeIf { it.isNotEmpty() }
        binding!!.customToolbar.actionButton.isVisible = existingId != null
        binding!!.customToolbar.actionButton.setOnClickListener {
            // The dialog is kept so onDestroyView can dismiss it with the view.
            stateSubscription = showDeleteAlertDialog(requireContext(), false) {
                alertsViewModel.deleteAlert(deviceState.currentHouseId, existingId!!)
            }
        }
        binding!!.saveButton.setText(if (isNewAlert()) R.string.string_add else R.string.save)
        binding!!.saveButton.setOnClickListener {
            saveAlert()
        }
        alertsViewModel.saveState.observe(viewLifecycleOwner, ::renderSaveState)
        alertsViewModel.deleteAlertsState.observe(viewLifecycleOwner, ::renderDeleteState)
        binding!!.date.hint = formatAlertDate(this, selectedDate)
        binding!!.time.hint = selectedTime.format(timeFormatter)
        binding!!.repeat.hint = getRepeatSummary()
        updateSaveButton()
    }

    override fun setupViews() {
        binding!!.customToolbar.title.setText(
            if (isNewAlert()) R.string.alerts_new_reminder else R.string.alerts_edit_reminder
        )
    }

    override fun setupListeners() {
        viewModel.deviceUpdates.observe(viewLifecycleOwner) { device = it?.data as Device? }
    }

    /**
     * The dialog is dismissed before binding is cleared, so nothing outlives the view.
     */
    override fun onDestroyView() {
        stateSubscription?.dismiss()
        stateSubscription = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Days are a set, so order and repeats do not affect the comparison with draftState; the text
     * is trimmed, so only trailing spaces count as no change.
     */
    private fun buildFormState(): NotifyFormState = NotifyFormState(
        time = selectedTime.format(timeFormatter),
        date = selectedDate,
        frequency = frequency,
        days = (if (frequency == "DAILY") DayOfWeek.entries else selectedDays).toSet(),
        text = binding!!.reminderText.getText().trim().toString(),
        pushEnabled = AppHelper.isTrailingSwitchChecked(binding!!.pushNotifications),
    )

    private fun onPushEnabledChanged(isChecked: Boolean) {
        pushEnabled = isChecked
        updateSaveButton()
    }

    /**
     * Maps the effective day set to a label. MONDAY to FRIDAY equals the first five entries and
     * gives the weekday label; SATURDAY and SUNDAY give the weekend label; MONDAY and WEDNESDAY
     * fall to CUSTOM and list the two short names.
     */
    private fun getRepeatSummary(): String {
        val effectiveDays = if (frequency == "DAILY") DayOfWeek.entries else selectedDays
        val days = effectiveDays.toSet()
        val preset = when {
            days.isEmpty() -> ReminderRepeatPreset.NEVER
            // Checked before the weekday and weekend cases, because a full week is a superset of
            // both.
            days.size == DayOfWeek.entries.size -> ReminderRepeatPreset.EVERY_DAY
            days == DayOfWeek.entries.take(5).toSet() -> ReminderRepeatPreset.WEEKDAYS
            days == DayOfWeek.entries.takeLast(2).toSet() -> ReminderRepeatPreset.WEEKENDS
            else -> ReminderRepeatPreset.CUSTOM
        }
        return when (preset) {
            ReminderRepeatPreset.NEVER -> getString(R.string.alerts_never)
            ReminderRepeatPreset.EVERY_DAY -> getString(R.string.alerts_every_day)
            ReminderRepeatPreset.WEEKDAYS -> getString(R.string.alerts_every_weekday)
            ReminderRepeatPreset.WEEKENDS -> getString(R.string.alerts_every_weekend)
            ReminderRepeatPreset.CUSTOM -> {
                val dayNames = resources.getStringArray(R.array.core_ui_days_short)
                // Filtering DayOfWeek.entries rather than effectiveDays keeps Monday-first order
                // and drops duplicates; each short name is indexed by ordinal, so the array must
                // follow that order.
                DayOfWeek.entries
                    .filter { effectiveDays.contains(it) }
                    .joinToString(", ") { dayNames[it.ordinal] }
            }
        }
    }

    /**
     * Reads everything from one buildFormState call so the request matches what hasUnsavedChanges
     * compared, except days, which comes from selectedDays directly.
     */
    fun saveAlert() {
        val state = buildFormState()
        val model = alertsViewModel
        val houseId = deviceState.currentHouseId
        val alertId = requireArguments().getString("alert_id")
        val deviceId = deviceId
        val time = state.time
        val frequency = state.frequency
        val date: String? = state.date.format(DateTimeFormatter.ISO_LOCAL_DATE)
        val days = selectedDays
        val text = state.text
        val pushEnabled = state.pushEnabled
        val saveState = model.saveState
        // A save request is already running
        if (saveState.value?.status == Status.LOADING) {
            return
        }
        // Posted before the request is built, so the LOADING guard holds from now on.
        saveState.postLoading()
        val alertFrequency = AlertFrequency.valueOf(frequency)
        // ONCE carries the ISO date, e.g. in yyyy-MM-dd form; DAILY sends no recurrence; WEEKLY
        // maps each DayOfWeek to AlertDayOfWeek by its name.
        val recurrence = when (alertFrequency) {
            AlertFrequency.ONCE -> AlertRecurrence.Once(date ?: "")
            AlertFrequency.DAILY -> null
            AlertFrequency.WEEKLY -> AlertRecurrence.Weekly(days.map { AlertDayOfWeek.valueOf(it.name) })
        }
        val info = NotifyAlertInfo(time, alertFrequency, recurrence, text, pushEnabled)
        val client = AlertsViewModel.alertsClient(houseId)
        // A null or empty alert_id creates a new alert; any other value sends an update for that id.
        val request = if (alertId.isNullOrEmpty()) {
            client.alerts.createAlert(houseId, CreateAlertRequest(deviceId, info))
        } else {
            client.updateAlert(
                houseId,
                alertId,
                UpdateAlertRequest(
                    AlertPatchInfo.Notify(info.time, info.frequency, info.recurrence, info.text, info.pushEnabled),
                    deviceId
                )
            )
        }
        // The subscription is held in the view model's disposables, not the fragment's, and both
        // outcomes are handed to the view model. The request runs on the io
        // scheduler and its callbacks run on the main thread.
        model.disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model.onAlertSaved(it) }, { model.onAlertSaveFailed(it) })
        )
    }

    fun isNewAlert(): Boolean = requireArguments().getString("alert_id").isNullOrEmpty()

    /**
     * Returns early once the view is gone. Save needs non-blank text, and for an existing alert
     * also a change since the snapshot.
     */
    fun updateSaveButton() {
        if (binding == null) return
        binding!!.saveButton.isEnabled = binding!!.reminderText.getText().trim().toString().length > 0 &&
            (isNewAlert() || hasUnsavedChanges())
    }

    /**
     * On success, RESULT_ALERTS_CHANGED is published with an empty bundle on the activity's
     * fragment manager before this screen is removed. On error, a snackbar is shown only for a
     * not-yet-handled error, and the button is re-evaluated instead of simply re-enabled.
     */
    private fun renderSaveState(state: StateData<Unit>?) {
        when (state?.status) {
            Status.LOADING -> {
                binding?.saveButton?.isLoading = true
                binding?.saveButton?.isEnabled = false
            }
            Status.SUCCESS -> {
                binding?.saveButton?.isLoading = false
                requireActivity().supportFragmentManager.setFragmentResult(
                    DeviceEventsFragment.RESULT_ALERTS_CHANGED,
                    Bundle.EMPTY
                )
                findRouter().removeFragment()
            }
            Status.ERROR -> {
                state.getErrorIfUnhandled()?.let { showError(it) }
                binding?.saveButton?.isLoading = false
                updateSaveButton()
            }
            else -> Unit
        }
    }

    /**
     * The delete action stays disabled while the request runs. It is re-enabled on success or
     * error, and success closes the screen like a save does.
     */
    private fun renderDeleteState(state: StateData<Unit>?) {
        when (state?.status) {
            Status.LOADING -> {
                binding?.customToolbar?.actionButton?.isEnabled = false
            }
            Status.SUCCESS -> {
                binding?.customToolbar?.actionButton?.isEnabled = true
                requireActivity().supportFragmentManager.setFragmentResult(
                    DeviceEventsFragment.RESULT_ALERTS_CHANGED,
                    Bundle.EMPTY
                )
                findRouter().removeFragment()
            }
            Status.ERROR -> {
                state.getErrorIfUnhandled()?.let { showError(it) }
                binding?.customToolbar?.actionButton?.isEnabled = true
            }
            else -> Unit
        }
    }

    /**
     * Needs a live binding, and the message resource is chosen from the error by
     * DeviceAlertHelper.
     */
    fun showError(error: Throwable) {
        AppUtils.makeSnackbarWithDefaults(
            view = binding!!.root,
            message = getString(getErrorMessageResId(error)),
        ).show()
    }
}
