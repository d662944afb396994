/*
 * The alerts API of one house's connection as the alarm and reminder forms call it: create through
 * alerts, update through updateAlert.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import io.reactivex.Single
import org.cyberix.android.iotapi.entity.alert.UpdateAlertRequest
import org.cyberix.android.iotapi.net.IAlerts
import retrofit2.Response

class AlertsClient(val alerts: IAlerts) {

    fun updateAlert(houseId: String, alertId: String, request: UpdateAlertRequest): Single<Response<Void>> =
        alerts.updateAlert(houseId, alertId, request)
}
