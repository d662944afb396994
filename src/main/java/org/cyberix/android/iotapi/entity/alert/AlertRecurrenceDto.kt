/*
 * Flattens both recurrence kinds into one transport class: date for a one-off alert and daysOfWeek
 * for a weekly one. Both are optional, and nothing here stops both or neither from being set.
 * Equality compares the date strings and the day lists element by element in order.
 */
package org.cyberix.android.iotapi.entity.alert

public class AlertRecurrenceDto(
    public val date: String? = null,
    public val daysOfWeek: List<AlertDayOfWeek>? = null
) {
    /**
     * Проверяет [other] на равенство.
     *
     * @param other обьект для проверки
     * @return true если обьекты равны, иначе false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertRecurrenceDto) return false

        if (date != other.date) return false
        if (daysOfWeek != other.daysOfWeek) return false

        return true
    }

    /**
     * Высчитывает хеш-код сущности.
     */
    override fun hashCode(): Int {
        var result = date?.hashCode() ?: 0
        result = 31 * result + (daysOfWeek?.hashCode() ?: 0)
        return result
    }

    /**
     * Возвращает строковое представление обьекта.
     */
    override fun toString(): String {
        return "AlertRecurrenceDto(date=$date, daysOfWeek=$daysOfWeek)"
    }
}
