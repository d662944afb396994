/*
 * Reads a record key back into its times: the key is "start_end" (RecordKey.toKey).
 */
package app.records

object RecordKeys {
    /** Start and end time of the key, or null when it is not two numbers joined by "_". */
    fun parse(key: String): Pair<Long, Long>? {
        val parts = key.split('_')
        if (parts.size != 2) return null
        val start = parts[0].toLongOrNull() ?: return null
        val end = parts[1].toLongOrNull() ?: return null
        return start to end
    }
}
