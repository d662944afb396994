/*
 * Describes edits to an alert, with one sealed variant per alert type, so a when over
 * AlertPatchInfo needs only Alarm and Notify branches. Every field in both variants is nullable
 * and defaults to null, so a caller can name only the fields it wants to set, and an instance
 * built with no arguments carries none. Alarm carries the enabled flag, while Notify carries text
 * and the push flag instead. The fields are private, so outside code can build, compare and print
 * these objects but cannot read the values back.
 */
package org.cyberix.android.iotapi.entity.alert

/**
 * Информация об оповещении для редактирования.
 */
public sealed interface AlertPatchInfo {

    /**
     * Информация об оповещении типа [AlertType.ALARM] для редактирования.
     *
     * @property time время в формате ISO 8601
     * @property frequency повторения срабатывания
     * @property recurrence частота повторения оповещения
     * @property enabled признак включения оповещения
     */
    public class Alarm(
        private val time: String? = null,
        private val frequency: AlertFrequency? = null,
        private val recurrence: AlertRecurrence? = null,
        private val enabled: Boolean? = null
    ) : AlertPatchInfo {

        /**
         * Проверяет [other] на равенство.
         *
         * @param other обьект для проверки
         * @return true если обьекты равны, иначе false
         */
        override fun equals(other: Any?): Boolean {
            // Two Alarm patches are equal only when every field matches, including which fields
            // are null. A Notify with the same time never equals an Alarm, because the type check
            // fails first.
            if (this === other) return true
            if (other !is Alarm) return false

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
            // Any field may be null and then contributes 0, so an empty Alarm() hashes to 0
            // because all four terms are 0.
            var result = time?.hashCode() ?: 0
            result = 31 * result + (frequency?.hashCode() ?: 0)
            result = 31 * result + (recurrence?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        /**
         * Возвращает строковое представление обьекта.
         */
        override fun toString(): String {
            return "Alarm(time=$time, frequency=$frequency, recurrence=$recurrence, enabled=$enabled)"
        }
    }

    /**
     * Информация об оповещении типа [AlertType.NOTIFY] для редактирования.
     *
     * @property time время в формате ISO 8601
     * @property frequency частота повторения
     * @property recurrence повторения срабатывания
     * @property text текст оповещения
     * @property pushEnabled флаг подключения пуш уведомлений
     */
    public class Notify(
        private val time: String? = null,
        private val frequency: AlertFrequency? = null,
        private val recurrence: AlertRecurrence? = null,
        private val text: String? = null,
        private val pushEnabled: Boolean? = null
    ) : AlertPatchInfo {

        /**
         * Проверяет [other] на равенство.
         *
         * @param other обьект для проверки
         * @return true если обьекты равны, иначе false
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Notify) return false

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
            // Uses the same scheme as Alarm, so Notify() with no arguments also hashes to 0. An
            // empty Alarm and an empty Notify therefore share a hash, while equals still tells
            // them apart by type.
            var result = time?.hashCode() ?: 0
            result = 31 * result + (frequency?.hashCode() ?: 0)
            result = 31 * result + (recurrence?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (pushEnabled?.hashCode() ?: 0)
            return result
        }

        /**
         * Возвращает строковое представление обьекта.
         */
        override fun toString(): String {
            return "Notify(" +
                "time=$time, " +
                "frequency=$frequency, " +
                "recurrence=$recurrence, " +
                "text=$text, " +
                "pushEnabled=$pushEnabled" +
                ")"
        }
    }
}
