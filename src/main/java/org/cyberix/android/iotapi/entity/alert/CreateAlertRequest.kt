package org.cyberix.android.iotapi.entity.alert

/**
 * Представляет собой модель запроса на создание оповещения.
 *
 * @property deviceId id устройства-источника оповещения
 * @property alertInfo информация об оповещении
 */
public class CreateAlertRequest(
    private val deviceId: String,
    private val alertInfo: AlertInfo
) {

    /**
     * Тип создаваемого оповещения
     */
    private val type: AlertType = when (alertInfo) {
        is AlarmAlertInfo -> AlertType.ALARM
        is NotifyAlertInfo -> AlertType.NOTIFY
    }
}
