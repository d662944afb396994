/*
 * Pairs an alert's id, type and source device with its AlertInfoDto; all four properties are
 * public vals. Because nothing can be reassigned, the companion's withAlertInfo builds a new
 * instance with only the info part swapped and leaves the original untouched. Equality and hashing
 * cover all four properties, and AlertInfoDto's equals compares every field, so two DTOs match
 * only when their nested info matches field by field.
 */
package org.cyberix.android.iotapi.entity.alert

public class AlertDto(

    public val id: String,

    public val type: AlertType,

    public val deviceId: String,

    public val alertInfo: AlertInfoDto
) {
    public companion object {

        /**
         * Возвращает копию переданного [alertDto] с заменой информации об оповещении на [alertInfo].
         *
         * @param alertDto обьект оповещения
         * @param alertInfo заменяемая информации об оповещении
         */
        public fun withAlertInfo(alertDto: AlertDto, alertInfo: AlertInfoDto): AlertDto {
            // with makes alertDto the receiver, so id, type and deviceId resolve to its fields.
            // alertInfo refers to the function parameter, because a parameter shadows a receiver
            // member of the same name.
            return with(alertDto) {
                AlertDto(
                    id = id,
                    type = type,
                    deviceId = deviceId,
                    alertInfo = alertInfo
                )
            }
        }
    }

    /**
     * Проверяет [other] на равенство.
     *
     * @param other обьект для проверки
     * @return true если обьекты равны, иначе false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertDto) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (deviceId != other.deviceId) return false
        if (alertInfo != other.alertInfo) return false

        return true
    }

    /**
     * Высчитывает хеш-код сущности.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + alertInfo.hashCode()
        return result
    }

    /**
     * Возвращает строковое представление обьекта.
     */
    override fun toString(): String {
        return "AlertDto(" +
                "id=$id, " +
                "type=$type, " +
                "deviceId=$deviceId, " +
                "alertInfo=$alertInfo" +
                ")"
    }
}
