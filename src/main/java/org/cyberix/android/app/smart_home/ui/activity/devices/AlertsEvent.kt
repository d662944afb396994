/*
 * What the alerts list screen asks of AlertsViewModel: switch an alarm on or off, or delete an
 * alert. Each event carries the house, device and type the screen loaded.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.iotapi.entity.alert.AlertType

sealed class AlertsEvent {

    class ToggleAlert(
        val alertId: String,
        val isActive: Boolean,
        val houseId: String,
        val deviceId: String,
        val alertType: AlertType,
    ) : AlertsEvent()

    class DeleteAlert(
        val houseId: String,
        val deviceId: String,
        val alertType: AlertType,
        val alertId: String,
    ) : AlertsEvent()
}
