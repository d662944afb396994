/*
 * Runs one of four two-argument actions chosen by index, casting `receiver` and the arguments to
 * what that index expects, so a mismatched receiver throws. Index 0 toggles an alarm alert's
 * enabled flag on an AlertsFragment: it updates the local list first, then sends the change with
 * the alert's revision. Index 1 opens a device-card colour picker at most once at a time. The
 * remaining indices forward two numbers as floats to ChartBinder.valueAt or
 * ChartController.entryAt.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import actions.AlertUpdateFailedAction
import cards.DeviceCardSettingsFragment
import charts.ChartBinder
import charts.ChartController
import core.CallbackAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.alert.AlertInfoDto
import org.cyberix.android.iotapi.entity.alert.AlertPatchInfo
import org.cyberix.android.iotapi.entity.alert.AlertType
import org.cyberix.android.iotapi.entity.alert.UpdateAlertRequest
import requests.AlertRequestTracker
import kotlin.jvm.internal.FunctionReference

class AlertActionHandler(
    iterations: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    desc: String,
    flags: Int,
    val index: Int,
) : FunctionReference(iterations, receiver, owner, name, desc, flags), Function2<Any?,Any?,Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (index) {
            0 -> {
                val alert = p1 as AlertDto
                val isEnabled = p2 as Boolean
                val fragment = this.receiver as AlertsFragment
                // Acts only when both the fragment and its view model are in ALARM mode; otherwise
                // nothing is changed or sent.
                if (fragment.alertType == AlertType.ALARM) {
                    val viewModel = fragment.alertsViewModel
                    val alertId = alert.id
                    val alertsLiveData = viewModel.alertsLiveData
                    if (viewModel.alertType == AlertType.ALARM) {
                        val alerts = alertsLiveData.currentValue()?.data
                        if (alerts != null) {
                            val target = alerts.firstOrNull { it.id == alertId }
                            if (target != null) {
                                // An alert without a revision is left untouched and no request is
                                // sent.
                                val revision = target.revision ?: return Unit
                                val updated = alerts.map {
                                    if (it.id == alertId) {
                                        AlertDto.withInfo(it, AlertInfoDto.withEnabled(it.info, isEnabled))
                                    } else {
                                        it
                                    }
                                }
                                // When the mapped list equals the current one, nothing is updated
                                // or sent.
                                if (updated == alerts) return Unit
                                // The local list changes before the request, so the UI shows the
                                // new state at once; success and failure are then handled by the
                                // two callbacks, which share the same tracker and alert id.
                                alertsLiveData.updateData(updated)
                                val apiClient = AlertsViewModel.createApiClient(viewModel.houseId)
                                val tracker = AlertRequestTracker(apiClient)
                                // The request runs on the io scheduler, its results arrive on the
                                // main thread, and the subscription is added to the view model's
                                // disposables.
                                viewModel.disposables.add(
                                    apiClient.updateAlert(
                                        viewModel.houseId,
                                        alertId,
                                        UpdateAlertRequest(AlertPatchInfo.Alarm(enabled = isEnabled), revision),
                                    )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            CallbackAdapter(14, AlertUpdatedAction(viewModel, alertId, tracker, isEnabled)),
                                            CallbackAdapter(15, AlertUpdateFailedAction(11, viewModel, tracker, alertId)),
                                        )
                                )
                            }
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val color = (p1 as Number).toInt()
                val onColorPicked = p2 as (Int) -> Unit
                val fragment = this.receiver as DeviceCardSettingsFragment
                // The tag check keeps a second picker from stacking over one already shown; the
                // callback is stored on the fragment before the picker opens.
                if (fragment.childFragmentManager.findFragmentByTag("deviceCardColorPicker") == null) {
                    fragment.colorPickedCallback = onColorPicked
                    showColorPicker(color, fragment.childFragmentManager, "deviceCardColorPicker")
                }
                return Unit
            }
            // Any Number is accepted for both arguments and converted to Float.
            2 -> return (this.receiver as ChartBinder).valueAt((p1 as Number).toFloat(), (p2 as Number).toFloat())
            else -> return (this.receiver as ChartController).entryAt((p1 as Number).toFloat(), (p2 as Number).toFloat())
        }
    }
}
