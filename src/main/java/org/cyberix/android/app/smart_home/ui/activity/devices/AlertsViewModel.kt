/*
 * Loads, refreshes and deletes the alerts of one house and device, and publishes each result as a
 * StateData through ResourceViewModel holders that the UI reads. A caller sets houseId, deviceId
 * and alertType, then calls refreshAlertsIfNeeded or loadAlerts. Each load captures those filter
 * values together with a fresh requestId, so a late response for an older filter is dropped.
 * Network calls run on the io scheduler, their results arrive on the main thread, and every
 * subscription is added to disposables until onCleared. The companion object builds the API client
 * for a house and works out the run date of one-time alerts.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import livedata.StateLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import org.cyberix.android.iotapi.entity.alert.AlarmAlertInfo
import org.cyberix.android.iotapi.entity.alert.CreateAlertRequest
import java.time.LocalDateTime
import java.time.LocalTime
import org.cyberix.android.core.model.StateData
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.alert.AlertFrequency
import org.cyberix.android.iotapi.entity.alert.AlertInfoDto
import org.cyberix.android.iotapi.entity.alert.AlertRecurrence
import org.cyberix.android.iotapi.entity.alert.AlertPatchInfo
import org.cyberix.android.iotapi.entity.alert.AlertType
import org.cyberix.android.iotapi.entity.alert.UpdateAlertRequest
import org.cyberix.android.iotapi.net.ApiRuntimeException
import org.cyberix.android.iotapi.net.CloudApiClient
import org.cyberix.android.iotapi.net.IAlerts

class AlertsViewModel : ViewModel() {
    /**
     * Every loadAlerts call increments this, so only the response to the newest request can still
     * match it.
     */
    var requestId = 0

    val disposables = CompositeDisposable()

    /**
     * Raised when a refresh is asked for while a load is running, instead of starting a second
     * request.
     */
    var isReloadPending = false

    var alerts: List<AlertDto> = emptyList()

    var houseId = ""
    var deviceId = ""
    var alertType: AlertType = AlertType.ALARM

    val _alerts2 = StateLiveData<List<AlertDto>>()
    /**
     * Gives the list only while the latest state is SUCCESS, and null during loading, after an
     * error or before any load.
     */
    val alerts2: List<AlertDto>?
        get() = _alerts2.value
            ?.takeIf { it.status == StateData.DataStatus.SUCCESS }?.data

    val _updatedAlert = StateLiveData<AlertDto>()

    val _deleteAlert = StateLiveData<AlertDto>()

    val _deleteAlerts = StateLiveData<String>()

    override fun onCleared() {
        disposables.clear()
    }

    fun deleteAlerts2(
        houseId: String,
        deviceId: String,
        alertId: String,
        isCameraAlert: Boolean,
    ) {
        // A second delete while one is still loading is ignored, so repeated taps send only one
        // request.
        if (_deleteAlerts.value?.status == StateData.DataStatus.LOADING) return
        _deleteAlerts.setLoading()
        val api = createAlertsApi(houseId)
        // Camera alerts are deleted as ALARM and all others as NOTIFY; this local value shadows
        // the alertType field, which stays unchanged.
        val alertType = if (isCameraAlert) AlertType.ALARM else AlertType.NOTIFY
        disposables.add(
            (api.service as IAlerts).deleteAlerts(houseId, deviceId, alertType, listOf(alertId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> if (response.isSuccessful) _deleteAlerts.setSuccess(alertId) else _deleteAlerts.setError(retrofit2.HttpException(response)) },
                    { error -> _deleteAlerts.setError(error) },
                )
        )
    }

    fun matchesFilter(
        requestId: Int,
        houseId: String,
        deviceId: String,
        type: AlertType,
    ): Boolean {
        // All four values must equal the ones captured when the request started, so a newer load
        // or any change to the filter fields makes an older response stale.
        return this.requestId == requestId &&
                this.houseId == houseId &&
                this.deviceId == deviceId &&
                this.alertType == type
    }

    fun loadAlerts() {
        // Example: two loads start as requestId 1 and 2, and the first one answers last. Its
        // callbacks then see requestId 2, fail matchesFilter and publish nothing.
        val contextRequestId = ++requestId
        val contextHouseId = this.houseId
        val contextDeviceId = this.deviceId
        val contextAlertType = this.alertType

        // Loading is only signalled while nothing has been loaded yet, so an earlier list stays on
        // screen during a refresh.
        if (_alerts2.value?.data == null) {
            _alerts2.setLoading()
        }
        val api = createAlertsApi(contextHouseId)
        // Responses of requests that no longer match the current filter are ignored
        disposables.add(
            (api.service as IAlerts).getAlerts(contextHouseId, contextDeviceId, contextAlertType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (!matchesFilter(
                                contextRequestId,
                                contextHouseId,
                                contextDeviceId,
                                contextAlertType
                            )
                        ) return@subscribe

                        if (response.isSuccessful) alerts = response.body().orEmpty()
                        if (response.isSuccessful) _alerts2.setSuccess(response.body().orEmpty()) else _alerts2.setError(retrofit2.HttpException(response))
                        if (isReloadPending) {
                            isReloadPending = false
                            loadAlerts()
                        }
                    },
                    { error ->
                        if (!matchesFilter(
                                contextRequestId,
                                contextHouseId,
                                contextDeviceId,
                                contextAlertType
                            )
                        ) return@subscribe

                        _alerts2.setError(error)
                        if (isReloadPending) {
                            isReloadPending = false
                            loadAlerts()
                        }
                    },
                )
        )
    }

    fun refreshAlertsIfNeeded() {
        // Without both ids there is nothing to request, so the call does nothing.
        if (houseId.isBlank() || deviceId.isBlank()) {
            return
        }

        val state = _alerts2.value?.status
        // While a load is in flight no new request starts; only isReloadPending is set.
        if (state == StateData.DataStatus.LOADING) {
            isReloadPending = true
            return
        }

        loadAlerts()
    }

    fun updateAlert(alertId: String, error: ApiRuntimeException?) {
        // The enabled flag is taken back from the stored alert
        val alert = alerts.firstOrNull { it.id == alertId }
        val enabled = alert?.alertInfo?.enabled
        val alerts = _alerts2.value?.data

        // Only the entry whose id equals alertId is rebuilt with the enabled value; every other
        // entry is kept as the same object.
        val updatedAlerts = alerts?.map { existing ->
            if (existing.id != alertId) return@map existing

            val updatedInfo = AlertInfoDto.withEnabled(
                existing.alertInfo,
                enabled
            )

            AlertDto.withAlertInfo(
                existing,
                updatedInfo
            )
        }

        // With no loaded data there is nothing to rewrite, and _alerts2 keeps its current state.
        if (updatedAlerts != null) {
            _alerts2.setSuccess(updatedAlerts)
        }

        // The error is published even when no alert matched, so observers of _updatedAlert are
        // told in every case.
        _updatedAlert.setError(error)
    }

    /** The list state the alerts screen renders: the holder that loadAlerts publishes to. */
    val alertsState: StateLiveData<List<AlertDto>>
        get() = _alerts2

    /** Outcome of the last toggle or delete; the screen reloads the list after a success. */
    val updateState = MutableLiveData<StateData<Unit>>()

    /** The loaded list, or null while nothing has loaded successfully. */
    fun currentAlertsOrNull(): List<AlertDto>? =
        _alerts2.value?.takeIf { it.status == StateData.DataStatus.SUCCESS }?.data

    fun onEvent(event: AlertsEvent) {
        when (event) {
            is AlertsEvent.ToggleAlert -> toggleAlert(event)
            is AlertsEvent.DeleteAlert -> deleteAlert(event)
        }
    }

    /**
     * Only alarms carry an enabled flag that can be patched; the list shows the new state at once
     * and the request's outcome goes to updateState.
     */
    private fun toggleAlert(event: AlertsEvent.ToggleAlert) {
        if (event.alertType != AlertType.ALARM) return
        currentAlertsOrNull()?.let { current ->
            _alerts2.setSuccess(current.map {
                if (it.id == event.alertId) AlertDto.withAlertInfo(it, AlertInfoDto.withEnabled(it.alertInfo, event.isActive)) else it
            })
        }
        val api = createAlertsApi(event.houseId)
        disposables.add(
            (api.service as IAlerts).updateAlert(
                event.houseId,
                event.alertId,
                UpdateAlertRequest(AlertPatchInfo.Alarm(enabled = event.isActive), event.deviceId),
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> publishUpdate(response) },
                    { error -> updateState.value = StateData.Error(error) },
                )
        )
    }

    private fun deleteAlert(event: AlertsEvent.DeleteAlert) {
        val api = createAlertsApi(event.houseId)
        disposables.add(
            (api.service as IAlerts).deleteAlerts(event.houseId, event.deviceId, event.alertType, listOf(event.alertId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> publishUpdate(response) },
                    { error -> updateState.value = StateData.Error(error) },
                )
        )
    }

    private fun publishUpdate(response: retrofit2.Response<Void>) {
        updateState.value = if (response.isSuccessful) StateData.Success(Unit) else StateData.Error(retrofit2.HttpException(response))
    }

    /** Outcome of saving the alarm or reminder open in its form; the form closes on success. */
    val saveState = StateLiveData<Unit>()

    /** Outcome of deleting the alarm open in its form. */
    val deleteState = StateLiveData<Unit>()

    /** Outcome of deleting the reminder open in its form. */
    val deleteAlertsState = StateLiveData<Unit>()

    /**
     * Deletes one reminder of this model's device from its form; a second tap while the request
     * runs sends nothing.
     */
    fun deleteAlert(houseId: String, alertId: String) {
        if (deleteAlertsState.value?.status == StateData.DataStatus.LOADING) return
        deleteAlertsState.setLoading()
        disposables.add(
            alertsClient(houseId).alerts.deleteAlerts(houseId, deviceId, AlertType.NOTIFY, listOf(alertId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> if (response.isSuccessful) deleteAlertsState.setSuccess(Unit) else deleteAlertsState.setError(retrofit2.HttpException(response)) },
                    { error -> deleteAlertsState.setError(error) },
                )
        )
    }

    /**
     * Saves the alarm of the alarm form: a create without an alarm id, an update of that alarm
     * otherwise. A ONCE alarm without a date runs at the next occurrence of its time
     * (resolveRecurrence). A second tap while a save runs sends nothing.
     */
    fun saveAlarm(
        houseId: String,
        deviceId: String,
        alarmId: String?,
        time: String,
        frequency: AlertFrequency,
        selectedRecurrence: AlertRecurrence?,
    ) {
        if (saveState.value?.status == StateData.DataStatus.LOADING) return
        saveState.setLoading()
        val recurrence = resolveRecurrence(time, frequency, selectedRecurrence)
        val client = alertsClient(houseId)
        val request: Single<out retrofit2.Response<*>> = if (alarmId.isNullOrEmpty()) {
            client.alerts.createAlert(houseId, CreateAlertRequest(deviceId, AlarmAlertInfo(time, frequency, recurrence)))
        } else {
            client.updateAlert(houseId, alarmId, UpdateAlertRequest(AlertPatchInfo.Alarm(time, frequency, recurrence), deviceId))
        }
        disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onAlertSaved(it) }, { onAlertSaveFailed(it) })
        )
    }

    /** Deletes the alarm open in the alarm form; the outcome goes to deleteState. */
    fun deleteAlarm(houseId: String, deviceId: String, alarmId: String) {
        if (deleteState.value?.status == StateData.DataStatus.LOADING) return
        deleteState.setLoading()
        disposables.add(
            alertsClient(houseId).alerts.deleteAlerts(houseId, deviceId, AlertType.ALARM, listOf(alarmId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> if (response.isSuccessful) deleteState.setSuccess(Unit) else deleteState.setError(retrofit2.HttpException(response)) },
                    { error -> deleteState.setError(error) },
                )
        )
    }

    /** The create or update request of the form came back. */
    fun onAlertSaved(response: retrofit2.Response<*>) {
        if (response.isSuccessful) saveState.setSuccess(Unit) else saveState.setError(retrofit2.HttpException(response))
    }

    fun onAlertSaveFailed(error: Throwable) {
        saveState.setError(error)
    }

    companion object {
        /**
         * Each call builds a new IAlerts client, with the connection type resolved from the house
         * id.
         */
        fun createAlertsApi(houseId: String): CloudApiClient = CloudApiClient(
            IAlerts::class.java,
            ConnectionTypeResolver.resolveConnectionType(houseId)
        )

        /** The alerts API of the house's connection, as the alarm and reminder forms use it. */
        fun alertsClient(houseId: String): AlertsClient =
            AlertsClient(createAlertsApi(houseId).service as IAlerts)

        fun resolveRecurrence(
            time: String,
            frequency: AlertFrequency,
            selectedRecurrence: AlertRecurrence?
        ): AlertRecurrence? {

            // An explicit recurrence always wins; otherwise only ONCE alerts get a computed date,
            // and every other frequency yields null.
            if (selectedRecurrence != null) {
                return selectedRecurrence
            }

            if (frequency != AlertFrequency.ONCE) {
                return null
            }

            // LocalTime.parse expects ISO time text such as 09:30 and throws
            // DateTimeParseException for anything else.
            val alertTime = LocalTime.parse(time)
            val now = LocalDateTime.now()

            // Example: at 10:00, an alert for 09:30, or for exactly 10:00, is not after now and
            // runs tomorrow, while one for 18:00 runs today. The date is passed on as ISO
            // yyyy-MM-dd text.
            val runDate = if (alertTime.isAfter(now.toLocalTime())) {
                now.toLocalDate()
            } else {
                now.toLocalDate().plusDays(1)
            }

            return AlertRecurrence.Once(runDate.toString())
        }
    }
}
