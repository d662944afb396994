/*
 * Transport form of alert details shared by both alert kinds. time, frequency and the nullable
 * recurrence are always passed in, while enabled, text and pushEnabled default to null, so one
 * shape can carry fields used by only one kind. The companion's withEnabled rebuilds an instance
 * with only the enabled flag replaced, and AlertDto.withAlertInfo can then place the result into a
 * new DTO. Unlike the domain classes, recurrence here is an AlertRecurrenceDto, and equality and
 * hashing cover all six fields.
 */
package org.cyberix.android.iotapi.entity.alert

/**
 * Транспортная сущность информации об оповещении сервиса.
 *
 * @property time время в формате ISO 8601
 * @property recurrence частота повторения оповещения
 * @property frequency повторения срабатывания
 * @property enabled признак включения оповещения
 * @property text текст оповещения
 * @property pushEnabled флаг подключения пуш уведомлений
 */
public class AlertInfoDto(
    public val time: String,
    public val frequency: AlertFrequency,
    public val recurrence: AlertRecurrenceDto?,
    public val enabled: Boolean? = null,
    public val text: String? = null,
    public val pushEnabled: Boolean? = null
) {
    public companion object {

        /**
         * Возвращает копию [alertInfoDto] с заменой признака включения на [enabled].
         */
        public fun withEnabled(alertInfoDto: AlertInfoDto, enabled: Boolean?): AlertInfoDto {
            // run makes alertInfoDto the receiver, so every argument except enabled reads from it;
            // enabled names the function parameter, which shadows the receiver's property. Passing
            // null therefore sets the flag to null rather than keeping the old value.
            return alertInfoDto.run {
                AlertInfoDto(
                    time = time,
                    frequency = frequency,
                    recurrence = recurrence,
                    enabled = enabled,
                    text = text,
                    pushEnabled = pushEnabled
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
        if (other !is AlertInfoDto) return false

        if (time != other.time) return false
        if (frequency != other.frequency) return false
        if (recurrence != other.recurrence) return false
        if (enabled != other.enabled) return false
        if (text != other.text) return false
        if (pushEnabled != other.pushEnabled) return false

        return true
    }

    /**
     * Высчитывает хеш-код сущности.
     */
    override fun hashCode(): Int {
        // Each optional field that is null adds 0 before the next multiplication by 31. The
        // recurrence term comes from AlertRecurrenceDto.hashCode, which combines date and
        // daysOfWeek.
        var result = time.hashCode()
        result = 31 * result + frequency.hashCode()
        result = 31 * result + (recurrence?.hashCode() ?: 0)
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (pushEnabled?.hashCode() ?: 0)
        return result
    }

    /**
     * Возвращает строковое представление обьекта.
     */
    override fun toString(): String {
        return "AlertInfoDto(" +
                "time=$time, " +
                "frequency=$frequency, " +
                "recurrence=$recurrence, " +
                "enabled=$enabled, " +
                "text=$text, " +
                "pushEnabled=$pushEnabled" +
                ")"
    }
}
