/*
 * Describes an alarm-type alert: a time string, a frequency and an optional recurrence, plus an
 * enabled flag that is true for every instance. It implements AlertInfo, and CreateAlertRequest
 * maps an instance of it to AlertType.ALARM.
 */
package org.cyberix.android.iotapi.entity.alert

public class AlarmAlertInfo(
    private val time: String,
    private val frequency: AlertFrequency,
    private val recurrence: AlertRecurrence?
) : AlertInfo {

    /**
     * Fixed at true and never reassigned, so the equals and hashCode terms for it never tell two
     * instances apart.
     */
    private val enabled = true

    /**
     * Проверяет [other] на равенство.
     *
     * @param other обьект для проверки
     * @return true если обьекты равны, иначе false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlarmAlertInfo) return false

        if (time != other.time) return false
        if (frequency != other.frequency) return false
        if (recurrence != other.recurrence) return false
        if (enabled != other.enabled) return false

        return true
    }

    /**
     * Высчитывает хеш-код сущности.
     */
    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + frequency.hashCode()
        result = 31 * result + (recurrence?.hashCode() ?: 0)
        result = 31 * result + enabled.hashCode()
        return result
    }

    /**
     * Возвращает строковое представление обьекта.
     */
    override fun toString(): String {
        return "AlarmAlertInfo(time=$time, frequency=$frequency, recurrence=$recurrence, " +
                "enabled=$enabled)"
    }
}
