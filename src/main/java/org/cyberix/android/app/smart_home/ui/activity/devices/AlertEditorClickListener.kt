/*
 * Handles clicks on the alarm editor screen, and the action code fixed at construction decides
 * what a click does. Code 0 reads the alarm state from the owning AlertFragment and turns the
 * chosen date or weekdays into a frequency and recurrence. It then sends a create request, or an
 * update request when the fragment arguments carry an alert_id. Codes 1 and 2 open the date
 * picker, and any other code clears the chosen date and brings back the weekday row. Both save
 * branches read the view model's saveState, so a request goes out only while that state is not
 * LOADING.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.rx.ConsumerAdapter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.alert.AlarmAlertInfo
import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek
import org.cyberix.android.iotapi.entity.alert.AlertFrequency
import org.cyberix.android.iotapi.entity.alert.AlertPatchInfo
import org.cyberix.android.iotapi.entity.alert.AlertRecurrence
import org.cyberix.android.iotapi.entity.alert.CreateAlertRequest
import org.cyberix.android.iotapi.entity.alert.UpdateAlertRequest
import org.cyberix.android.iotapi.net.IAlerts
import request.RequestContext
import app.resource.ResourceStatus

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
                val houseId = owner.getDeviceState().houseId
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
                // Each stored day is converted to an int and used as an index into
                // AlertDayOfWeek.entries, so values outside 0 until entries.size throw
                // IndexOutOfBoundsException.
                val days = state.days.map { allDays[it.toInt()] }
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
                if (alarmId == null) {
                    // markLoading runs before the request is sent, so a second tap during the call
                    // finds LOADING and sends nothing.
                    if (saveState.value?.status != ResourceStatus.LOADING) {
                        saveState.markLoading()
                        val recurrence = AlertViewModel.buildRecurrence(time, frequency, repeat)
                        val info = AlarmAlertInfo(time, frequency, recurrence)
                        val request = CreateAlertRequest(deviceId, info)
                        val client = AlertViewModel.getApiClient(houseId)
                        val requestContext = RequestContext(client)
                        // The create call goes through the client's api cast to IAlerts, whereas
                        // the update branch calls updateAlert on the client itself.
                        val single = (client.api as IAlerts).createAlert(houseId, request).f(wf.e_2.c)
                        val mainScheduler = af.b_2.a()
                        val observer = hf.f_2(
                            ConsumerAdapter(16, AlertRequestCallback(viewModel, requestContext, 6)),
                            ConsumerAdapter(5, AlertRequestCallback(viewModel, requestContext, 0))
                        )
                        // A NullPointerException thrown while subscribing is rethrown unchanged.
                        // Any other Throwable becomes the cause of a new NullPointerException, so
                        // only NullPointerException leaves this step.
                        try {
                            single.d(nf.i(observer, mainScheduler))
                        } catch (e: NullPointerException) {
                            throw e
                        } catch (e: Throwable) {
                            val npe = NullPointerException("subscribeActual failed")
                            npe.initCause(e)
                            throw npe
                        }
                        disposables.b(observer)
                    }
                } else {
                    // The same LOADING guard applies to updates, so repeated taps send only one
                    // update request per pending call.
                    if (saveState.value?.status != ResourceStatus.LOADING) {
                        saveState.markLoading()
                        val recurrence = AlertViewModel.buildRecurrence(time, frequency, repeat)
                        val alarm = AlertPatchInfo.Alarm(time, frequency, recurrence)
                        val request = UpdateAlertRequest(alarm, deviceId)
                        val client = AlertViewModel.getApiClient(houseId)
                        val requestContext = RequestContext(client)
                        val single = client.updateAlert(houseId, alarmId, request).f(wf.e_2.c)
                        val mainScheduler = af.b_2.a()
                        val observer = hf.f_2(
                            ConsumerAdapter(6, AlertRequestCallback(viewModel, requestContext, 1)),
                            ConsumerAdapter(7, AlertRequestCallback(viewModel, requestContext, 2))
                        )
                        try {
                            single.d(nf.i(observer, mainScheduler))
                        } catch (e: NullPointerException) {
                            throw e
                        } catch (e: Throwable) {
                            val npe = NullPointerException("subscribeActual failed")
                            npe.initCause(e)
                            throw npe
                        }
                        disposables.b(observer)
                    }
                }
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
                owner.binding!!.reset.visibility = View.GONE
                owner.binding!!.selectedDate.visibility = View.GONE
                owner.binding!!.chooseDate.visibility = View.VISIBLE
                owner.binding!!.titleText.setText(R.string.alerts_repeat)
                owner.updateSaveButton()
            }
        }
    }
}
