/*
 * Describes a notify-type alert with its time, frequency, optional recurrence, message text and
 * push flag; every property is public and only recurrence may be null. It implements AlertInfo,
 * and CreateAlertRequest maps an instance of it to AlertType.NOTIFY; unlike AlarmAlertInfo, it has
 * no enabled flag.
 */
package org.cyberix.android.iotapi.entity.alert

public class NotifyAlertInfo(
    public val time: String,
    public val frequency: AlertFrequency,
    public val recurrence: AlertRecurrence?,
    public val text: String,
    public val pushEnabled: Boolean
) : AlertInfo {

    /**
     * Проверяет [other] на равенство.
     *
     * @param other обьект для проверки
     * @return true если обьекты равны, иначе false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotifyAlertInfo) return false

        if (time != other.time) return false
        if (frequency != other.frequency) return false
        if (recurrence != other.recurrence) return false
        if (text != other.text) return false
        if (pushEnabled != other.pushEnabled) return false

        return true
    }

    /**
     * Высчитывает хеш-код сущности.
     */
    override fun hashCode(): Int {
        // Only recurrence can be null and adds 0 when missing; text and pushEnabled are non-null,
        // so they are hashed directly without a null check.
        var result = time.hashCode()
        result = 31 * result + frequency.hashCode()
        result = 31 * result + (recurrence?.hashCode() ?: 0)
        result = 31 * result + text.hashCode()
        result = 31 * result + pushEnabled.hashCode()
        return result
    }

    /**
     * Возвращает строковое представление обьекта.
     */
    override fun toString(): String {
        return "NotifyAlertInfo(" +
                "time=$time, " +
                "frequency=$frequency, " +
                "recurrence=$recurrence, " +
                "text=$text, " +
                "pushEnabled=$pushEnabled" +
                ")"
    }
}
