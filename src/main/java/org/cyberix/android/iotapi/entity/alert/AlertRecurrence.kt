/*
 * Models when an alert repeats as a sealed choice between a weekly list of days and a single date,
 * so code can match on exactly these two cases. Each variant wraps one private value and bases
 * equality, hashing and printing on it alone. AlarmAlertInfo, NotifyAlertInfo and AlertPatchInfo
 * hold it as a nullable field, and AlertRecurrenceDto carries the same two values in one class,
 * with both optional.
 */
package org.cyberix.android.iotapi.entity.alert

/**
 * Определяет частоту повторения оповещения.
 */
public sealed interface AlertRecurrence {

    /**
     * Повторение в указанный день недели
     *
     * @property daysOfWeek список дней недели
     */
    public class Weekly(private val daysOfWeek: ArrayList<AlertDayOfWeek>) : AlertRecurrence {

        /** The forms build the day list with map, which gives a List. */
        constructor(daysOfWeek: List<AlertDayOfWeek>) : this(ArrayList(daysOfWeek))

        /**
         * Проверяет [other] на равенство.
         *
         * @param other обьект для проверки
         * @return true если обьекты равны, иначе false
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Weekly) return false

            // ArrayList equality compares elements in order, so the same days in a different
            // order, or with a day repeated, make two Weekly values unequal.
            if (daysOfWeek != other.daysOfWeek) return false

            return true
        }

        /**
         * Высчитывает хеш-код сущности.
         */
        override fun hashCode(): Int {
            return daysOfWeek.hashCode()
        }

        /**
         * Возвращает строковое представление обьекта.
         */
        override fun toString(): String {
            return "Weekly(daysOfWeek=$daysOfWeek)"
        }
    }

    /**
     * Разовое оповещение в указанную дату.
     *
     * @property date дата в формате ISO 8601
     */
    public class Once(private val date: String) : AlertRecurrence {

        /**
         * Проверяет [other] на равенство.
         *
         * @param other обьект для проверки
         * @return true если обьекты равны, иначе false
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Once) return false

            if (date != other.date) return false

            return true
        }

        /**
         * Высчитывает хеш-код сущности.
         */
        override fun hashCode(): Int {
            return date.hashCode()
        }

        /**
         * Возвращает строковое представление обьекта.
         */
        override fun toString(): String {
            return "Once(date=$date)"
        }
    }
}
