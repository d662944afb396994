/*
 * Declares an abstract named item whose string form is always its name; owner and deadlineMs can
 * be changed after construction, and subclasses supply getDuration.
 */
package app.model.timing

/**
 * Базовая именованная запись с владельцем и отметкой времени.
 *
 * @property name Имя записи, возвращается из [toString].
 * @property enabled Флаг, заданный при создании записи.
 * @property owner Владелец записи.
 * @property deadlineMs Отметка времени в миллисекундах, `-1`, пока не задана.
 */
abstract class TimedItem(
    val name: String,
    val enabled: Boolean,
) {
    var owner: ItemOwner? = null
    var deadlineMs: Long = -1L

    final override fun toString(): String = name

    abstract fun getDuration(): Long
}
