/*
 * Shows one device's alarms or reminders, chosen by the alert_type argument, and opens the
 * matching form to add or edit one. Each resume copies house, device and type into the view model
 * and starts a load, and alertsState then drives render. Adapter callbacks become view model
 * events, and a successful updateState or an "alert_form_result" fragment result reloads the list.
 * Voice-alert EventBus messages, handled only while resumed, patch the loaded list in place or
 * fall back to a refresh.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertCardAdapter as AlertItemAdapter
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import java.time.LocalDate
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentAlertsBinding
import org.cyberix.android.core.model.StateData
import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.alert.AlertFrequency
import org.cyberix.android.iotapi.entity.alert.AlertType
import org.cyberix.android.iotapi.net.ApiFaultSix
import org.cyberix.android.iotapi.net.messages.VoiceAlertMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.widgets.ButtonStyle
import widgets.ConfirmDialog

class AlertsFragment : BaseDeviceFragment() {

    /**
     * Scoped to this fragment by viewModels(), so its houseId, deviceId and alertType survive view
     * recreation.
     */
    val alertsViewModel: AlertsViewModel by viewModels()

    /**
     * Holds the last dialog shown, either the delete confirmation or the limit error, so
     * onDestroyView can dismiss it.
     */
    var alertsSubscription: ConfirmDialog? = null

    /**
     * Non-null only from onCreateView to onDestroyView; every binding!! access relies on running
     * inside that window.
     */
    var binding: FragmentAlertsBinding? = null
    /**
     * Owned by the fragment, so the same adapter is reattached when the view is recreated.
     */
    val adapter by lazy {
        AlertItemAdapter(
            onToggle = { item, isActive ->
                if (item.alert.frequency == AlertFrequency.ONCE && !isActive) {
                    alertsViewModel.onEvent(
                        AlertsEvent.DeleteAlert(
                            houseId = alertsViewModel.houseId,
                            deviceId = alertsViewModel.deviceId,
                            alertType = alertsViewModel.alertType,
                            alertId = item.alert.id
                        )
                    )
                    return@AlertItemAdapter
                }

                if (item.alert.isActive == isActive) return@AlertItemAdapter
                alertsViewModel.onEvent(
                    AlertsEvent.ToggleAlert(
                        alertId = item.alert.id,
                        isActive = isActive,
                        houseId = alertsViewModel.houseId,
                        deviceId = alertsViewModel.deviceId,
                        alertType = alertsViewModel.alertType
                    )
                )
            },
            onDelete = { item ->
                showDeleteConfirmDialog(item)
            },
            onCardClick = { item ->
                val dto = item.alert
                openAlertForm(dto.takeIf { !it.isNew })
            }
        )
    }

    val alertType: AlertType
        get() {
            // A missing argument falls back to ALARM; valueOf throws IllegalArgumentException for
            // a name that is no AlertType constant.
            val raw = requireArguments().getString(EXTRA_ALERT_TYPE, AlertType.ALARM.name)
            return AlertType.valueOf(raw)
        }

    /** A toggle or delete that did not succeed is reported in a short toast. */
    private fun StateData<*>.showError() {
        if (!isAdded) return
        errorText(requireContext())?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
    }

    companion object {
        private const val EXTRA_ALERT_TYPE = "alert_type"

        /** Fragment result a form publishes after saving or deleting an alert; the list reloads. */
        const val RESULT_ALERTS_CHANGED = "alert_form_result"
    }

    /**
     * Every type other than ALARM gets the reminder title, icon and texts.
     */
    override fun setupViews() {
        binding!!.customToolbar.title.setText(
            if (alertType == AlertType.ALARM) R.string.alerts_alarms else R.string.alerts_reminders
        )

        binding!!.emptyState.setIconRes(
            if (alertType == AlertType.ALARM) R.drawable.ic_alarm_clock else R.drawable.ic_editor_list_check
        )
        binding!!.emptyState.setTitleRes(
            if (alertType == AlertType.ALARM) R.string.alerts_empty_alarm_title
            else R.string.alerts_empty_reminder_title
        )
        binding!!.emptyState.setDescriptionRes(
            if (alertType == AlertType.ALARM) R.string.alerts_empty_alarm_description
            else R.string.alerts_empty_reminder_description
        )
        binding!!.emptyState.setLeftButtonTextRes(R.string.string_add)
    }

    override fun setupListeners() {
        /* nothing */
    }

    /**
     * The ids and type go into the view model before the load; event handlers, the form-result
     * listener and onVoiceAlert later read those same fields.
     */
    fun loadAlerts() {
        val houseId = deviceState.currentHouseId
        val targetDeviceId = requireNotNull(getDeviceId())
        val type = alertType
        alertsViewModel.houseId = houseId
        alertsViewModel.deviceId = targetDeviceId
        alertsViewModel.alertType = type
        alertsViewModel.loadAlerts()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root =
            inflater.inflate(R.layout.fragment_alerts, container, false)
        binding = FragmentAlertsBinding.bind(root)
        return root
    }

    override fun onDestroyView() {
        // The stored dialog is dismissed and dropped so it does not outlive this view.
        alertsSubscription?.dismiss()
        alertsSubscription = null
        // Detaches the long-lived adapter so the recycler can be released while the adapter stays.
        binding!!.alertsRecycler.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause; every resume also reloads the list.
        EventBus.getDefault().register(this)

        loadAlerts()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.alertsRecycler.adapter = adapter

        binding!!.customToolbar.actionButton.apply {
            visibility = View.VISIBLE
            setIconResource(R.drawable.ic_symbol_plus)
            setOnClickListener { openAlertForm(null) }
        }
        binding!!.emptyState.setLeftButtonStyle(ButtonStyle.BRAND)
        binding!!.emptyState.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        binding!!.emptyState.setOnLeftButtonClick { openAlertForm(null) }
        binding!!.errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        binding!!.errorState.setOnLeftButtonClick {
            alertsViewModel.loadAlerts()
        }

        // Any result reloads with the ids already in the view model, and the listener ends with
        // this view.
        parentFragmentManager.setFragmentResultListener(
            RESULT_ALERTS_CHANGED,
            viewLifecycleOwner
        ) { _, _ ->
            alertsViewModel.loadAlerts()
        }

        alertsViewModel.alertsState.observe(
            viewLifecycleOwner,
            ::render
        )
        // Success reloads the whole list instead of patching it; every other state goes to
        // showError.
        alertsViewModel.updateState.observe(
            viewLifecycleOwner
        ) { result ->
            if (result is StateData.Success<*>) alertsViewModel.loadAlerts() else result.showError()
        }
    }

    /**
     * Loading shows only the progress bar; unmatched states leave the views unchanged.
     */
    private fun render(state: StateData<List<AlertDto>>) {
        when (state) {
            is StateData.Loading -> {
                binding!!.emptyState.visibility = View.GONE
                binding!!.errorState.isVisible = false
                binding!!.alertsRecycler.visibility = View.GONE
                binding!!.loadProgressBar.visibility = View.VISIBLE
            }

            is StateData.Error -> {
                binding!!.loadProgressBar.visibility = View.GONE
                binding!!.alertsRecycler.visibility = View.GONE
                binding!!.emptyState.visibility = View.GONE
                // A null errorText leaves errorState with whatever visibility it already had.
                state.errorText(requireContext())?.let {
                    binding!!.errorState.showError(it)
                }
            }

            is StateData.Success -> {
                binding!!.loadProgressBar.visibility = View.GONE
                binding!!.errorState.isVisible = false

                val alerts = state.data

                // An empty list submits nothing, so the adapter keeps its previous items until a
                // non-empty result.
                if (alerts.isEmpty()) {
                    binding!!.alertsRecycler.visibility = View.GONE
                    binding!!.emptyState.visibility = View.VISIBLE
                } else {
                    binding!!.emptyState.visibility = View.GONE
                    binding!!.alertsRecycler.visibility = View.VISIBLE
                    adapter.submit(alerts.map { AlertItemUi(it) })
                }
            }

            else -> Unit
        }
    }

    /**
     * Only the left button sends DeleteAlert; the right one is given no handler.
     */
    private fun showDeleteConfirmDialog(item: AlertItemUi) {
        val dialog = ConfirmDialog(
            title = getString(R.string.alerts_delete_confirm),
            message = getString(R.string.alerts_delete_irreversible),
            leftText = getString(R.string.user_action_yes),
            rightText = getString(R.string.app_user_cancel),
            onLeftClick = {
                alertsViewModel.onEvent(
                    AlertsEvent.DeleteAlert(
                        houseId = alertsViewModel.houseId,
                        deviceId = alertsViewModel.deviceId,
                        alertType = alertsViewModel.alertType,
                        alertId = item.alert.id
                    )
                )
            }
        )
        // Uses the previously stored dialog's tag, null the first time, then stores this dialog
        // for dismissal.
        dialog.show(parentFragmentManager, alertsSubscription?.tag)
        alertsSubscription = dialog
    }

    /**
     * A null dto means adding and a non-null one means editing; the form type follows alertType,
     * not the dto.
     */
    fun openAlertForm(dto: AlertDto?) {
        // Лимиты по текущему состоянию списка
        val current = alertsViewModel.alertsState.value?.data.orEmpty()
        // With no loaded value yet the count is 0, so adding is never blocked before the first
        // load.
        val count = current.size

        // Блокируем только "добавление" сверх лимита
        if (dto == null) {
            // With 30 alarms loaded, add shows and stores the error dialog; editing an existing
            // alert is never blocked.
            val maxItems = if (alertType == AlertType.ALARM) 30 else 50
            if (count >= maxItems) {
                showAlertErrorDialog(
                    context = requireContext(),
                    e = ApiFaultSix(),
                    isAlarm = alertType == AlertType.ALARM
                )
                return
            }
        }

        exitTransition = null
        reenterTransition = null

        if (alertType == AlertType.ALARM) {
            val nested = AlertFragment()

            // Editing keeps the alert's own deviceId; a new alarm needs this fragment's device id
            // to be non-null.
            val targetDeviceId = dto?.deviceId ?: requireNotNull(getDeviceId())
            val alertId = dto?.id

            val seededForm: AlarmForm? = dto?.let {
                val recurrence = it.alertInfo.recurrence
                val time = it.alertInfo.time
                val frequency = it.alertInfo.frequency

                // A date that LocalDate.parse rejects becomes null instead of throwing.
                val date = recurrence?.date?.let { d ->
                    runCatching { LocalDate.parse(d) }.getOrNull()
                }

                val daysOfWeek: List<AlertDayOfWeek> =
                    recurrence?.daysOfWeek.orEmpty()

                // date доступен только при ONCE (если пришло date, но частота не ONCE — очищаем)
                val normalizedDate = if (frequency == AlertFrequency.ONCE) date else null

                // Приводим daysOfWeek -> индексы (ordinal)
                val normalizedDays: List<Int> = when (frequency) {
                    AlertFrequency.ONCE -> emptyList()
                    // DAILY ignores received days and lists every ordinal from 0 to entries.size -
                    // 1; WEEKLY keeps received order and duplicates.
                    AlertFrequency.DAILY -> AlertDayOfWeek.entries.map { it.ordinal }
                    AlertFrequency.WEEKLY -> daysOfWeek.map { it.ordinal }
                }

                AlarmForm(
                    time = time,
                    date = normalizedDate,
                    days = normalizedDays.map { java.time.DayOfWeek.of(it + 1) }
                )
            }

            val alarmArgs = Bundle().apply {
                putString("device_id", targetDeviceId)

                // A new alarm gets only device_id and need_load_device.
                if (alertId != null && seededForm != null) {
                    putString("alert_id", alertId)
                    putString("time", seededForm.time)
                    putString("date", seededForm.date?.toString()) // ISO yyyy-MM-dd
                    putIntegerArrayList("days", ArrayList(seededForm.days.map { it.ordinal }))
                }

                putBoolean("need_load_device", false)
            }

            forwardToSettings(nested, alarmArgs)
            return
        }

        // REMINDER
        val nested = ReminderFormFragment()

        // Unlike alarms, device_id always comes from this fragment and the alert's own device goes
        // as alert_device_id.
        val targetDeviceId = requireNotNull(getDeviceId())
        val alertId = dto?.id

        // Every key is written even for a new reminder: null strings, empty alert_days and a false
        // push flag.
        val reminderArgs = Bundle().apply {
            putString("device_id", targetDeviceId)

            putString("alert_id", alertId)
            putString("alert_device_id", dto?.deviceId)

            putString("alert_time", dto?.alertInfo?.time)
            putString("alert_frequency", dto?.alertInfo?.frequency?.name)
            putString("alert_date", dto?.alertInfo?.recurrence?.date)

            val daysOfWeek: List<AlertDayOfWeek> =
                dto?.alertInfo?.recurrence?.daysOfWeek ?: emptyList()

            // Days travel as enum names here, whereas the alarm form gets ordinals.
            putStringArrayList(
                "alert_days",
                ArrayList(daysOfWeek.map { dayOfWeek ->
                    dayOfWeek.name
                })
            )

            putString("alert_text", dto?.alertInfo?.text)
            putBoolean("alert_push_enabled", dto?.alertInfo?.pushEnabled == true)

            putBoolean("need_load_device", false)
        }

        forwardToSettings(nested, reminderArgs)
    }

    /**
     * Blank or missing ids trigger a refresh, and another house or device is ignored. Create and
     * update also ignore other alert types; delete skips the type check, but an unknown id
     * refreshes. Patched lists go to vm.alerts and, through setLoadedValue, to render.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceAlert(msg: VoiceAlertMessage) {
        val vm = alertsViewModel

        val stateFlow = vm.alertsState
        val houseId = msg.houseId?.takeIf { it.isNotBlank() }
        val deviceId = msg.deviceId?.takeIf { it.isNotBlank() }
        if (houseId == null || deviceId == null) {
            vm.refreshAlertsIfNeeded(); return
        }
        // Compared with the values loadAlerts put into the view model.
        if (houseId != vm.houseId || deviceId != vm.deviceId) return

        when (msg.type) {
            "VOICE_ALERT_CREATE" -> {
                val type = msg.alertType ?: run { vm.refreshAlertsIfNeeded(); return }
                if (type != vm.alertType) return
                // An unconvertible message or a list not yet loaded falls back to a full refresh.
                val dto = VoiceAlertConverter.toAlertDto(msg) ?: run { vm.refreshAlertsIfNeeded(); return }

                val current = vm.currentAlertsOrNull() ?: run { vm.refreshAlertsIfNeeded(); return }
                val exists = current.any { it.id == dto.id }
                // With ids [a, b], a create for b refreshes instead of adding a duplicate.
                if (exists) { vm.refreshAlertsIfNeeded(); return }

                val updated = current + dto
                vm.alerts = updated
                stateFlow.setLoadedValue(updated)
            }

            "VOICE_ALERT_UPDATE" -> {
                val type = msg.alertType ?: run { vm.refreshAlertsIfNeeded(); return }
                if (type != vm.alertType) return
                val dto = VoiceAlertConverter.toAlertDto(msg) ?: run { vm.refreshAlertsIfNeeded(); return }

                val current = vm.currentAlertsOrNull() ?: run { vm.refreshAlertsIfNeeded(); return }
                val exists = current.any { it.id == dto.id }
                // An update for an id not in the list refreshes rather than inserting.
                if (!exists) { vm.refreshAlertsIfNeeded(); return }

                val updated = current.map { if (it.id == dto.id) dto else it }
                vm.alerts = updated
                stateFlow.setLoadedValue(updated)
            }

            "VOICE_ALERT_DELETE" -> {
                val alertId = msg.id?.takeIf { it.isNotBlank() } ?: run { vm.refreshAlertsIfNeeded(); return }
                val current = vm.currentAlertsOrNull() ?: run { vm.refreshAlertsIfNeeded(); return }

                val idx = current.indexOfFirst { it.id == alertId }
                if (idx < 0) { vm.refreshAlertsIfNeeded(); return }

                // With [a, b, c], deleting b leaves [a, c].
                val updated = current.filterNot { it.id == alertId }
                vm.alerts = updated
                stateFlow.setLoadedValue(updated)
            }
            else -> vm.refreshAlertsIfNeeded()
        }
    }
}
