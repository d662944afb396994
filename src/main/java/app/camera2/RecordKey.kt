/*
 * Identifies a record by its start and end times plus an optional id, but the string form leaves
 * the id out: times 10 and 20 give 10_20 whatever recordId holds.
 */
package app.camera2

data class RecordKey(@JvmField val startTime: Long, @JvmField val endTime: Long, val recordId: String?) {
    /** Ключ записи вида «начало_конец». */
    fun toKey(): String = "${startTime}_${endTime}"

    /** The same string, under the name the download retry reads cells by. */
    fun key(): String = toKey()

    /** The same string, under the name the download notifier uses. */
    fun asString(): String = toKey()
}
