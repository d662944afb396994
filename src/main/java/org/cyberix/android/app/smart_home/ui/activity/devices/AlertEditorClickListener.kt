/*
 * Handles clicks on the alarm editor screen, and the action code fixed at construction decides
 * what a click does. Code 0 reads the alarm state from the owning AlertFragment and turns the
 * chosen date or weekdays into a frequency and recurrence. It then sends a create request, or an
 * update request when the fragment arguments carry an alert_id (AlertsViewModel.saveAlarm, which
 * sends nothing while a save is LOADING). Codes 1 and 2 open the date picker, and any other code
 * clears the chosen date and brings back the weekday row.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek
import org.cyberix.android.iotapi.entity.alert.AlertFrequency
import org.cyberix.android.iotapi.entity.alert.AlertRecurrence

/**
 * Обработчик нажатий экрана будильника: сохранение, выбор даты и сброс выбранной даты.
 */
class AlertEditorClickListener(
    val owner: AlertFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // SAVE / UPDATE ALARM
                val viewModel = owner.alertViewModel
                val houseId = owner.getDeviceState().currentHouseId
                // requireNotNull throws IllegalArgumentException when the fragment has no device
                // id, so saving stops before any request is built.
                val deviceId = requireNotNull(owner.getDeviceId())
                // A missing alert_id means the alarm is new and takes the create branch, while a
                // present id takes the update branch for that alarm.
                val alarmId = owner.requireArguments().getString("alert_id")
                val state = owner.buildState()
                val disposables = viewModel.disposables
                val saveState = viewModel.saveState
                val time = state.time
                val date = state.date
                val allDays = AlertDayOfWeek.entries
                // Each day's ordinal (Monday 0) indexes AlertDayOfWeek.entries.
                val days = state.days.map { allDays[it.ordinal] }
                // A chosen date wins over weekdays and gives a one-time alarm carrying the date
                // string. Without a date, no selected days gives ONCE with no recurrence, and
                // every entry selected gives DAILY. Any other count, for example three days, gives
                // WEEKLY with those days.
                val schedule: Pair<AlertFrequency, AlertRecurrence?> = if (date != null) {
                    AlertFrequency.ONCE to AlertRecurrence.Once(date.toString())
                } else {
                    when (days.size) {
                        0 -> AlertFrequency.ONCE to null
                        AlertDayOfWeek.entries.size -> AlertFrequency.DAILY to null
                        else -> AlertFrequency.WEEKLY to AlertRecurrence.Weekly(days)
                    }
                }
                val frequency = schedule.first
                val repeat = schedule.second
                viewModel.saveAlarm(houseId, deviceId, alarmId, time, frequency, repeat)
            }
            // Actions 1 and 2 both open the date picker.
            1 -> {
                owner.showDatePicker()
            }
            2 -> {
                owner.showDatePicker()
            }
            else -> {
                // Clear selected date -> return to weekly selection mode
                owner.selectedDate = null
                // Clearing the date shows the weekday chooser and the choose-date button again,
                // hides the reset control and the date label, and sets the title back to the
                // repeat caption. updateSaveButton runs last so the button matches the state
                // without a date. binding!! throws if the view has already been destroyed.
                owner.binding!!.days.visibility = View.VISIBLE
                owner.binding!!.resetButton.visibility = View.GONE
                owner.binding!!.selectedDate.visibility = View.GONE
                owner.binding!!.chooseDate.visibility = View.VISIBLE
                owner.binding!!.runsOn.setText(R.string.alerts_repeat)
                owner.updateSaveButton()
            }
        }
    }
}
