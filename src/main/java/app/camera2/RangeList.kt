/*
 * The range planner of an archive day, kept by app.camera3.ArchiveStore (the StreamSessionState
 * timeline): the day's recorded ranges in start order and the one the cursor plays
 * (currentIndex, currentRange). Times are microseconds, as the session cursor is; a cursor on a
 * range's end is outside that range.
 */
package app.camera2

class RangeList {
    val ranges = ArrayList<ArchiveRange>()
    var currentIndex = 0
    var currentRange: ArchiveRange? = null

    /** Makes the range holding the cursor the current one; false, and no change, when none does. */
    fun selectAt(cursor: Long): Boolean {
        val index = ranges.indexOfFirst { cursor >= it.startTime && cursor < it.endTime }
        if (index < 0) return false
        currentIndex = index
        currentRange = ranges[index]
        return true
    }

    fun contains(cursor: Long): Boolean = ranges.any { cursor >= it.startTime && cursor < it.endTime }

    fun ends(): List<Long> = ranges.map { it.endTime }

    /** Start of the first range beginning after the cursor, or -1. */
    fun nearestAfter(cursor: Long): Long = ranges.filter { it.startTime > cursor }.minOfOrNull { it.startTime } ?: -1L

    /** Start of the last range that ended before the cursor, or -1. */
    fun nearestBefore(cursor: Long): Long = ranges.filter { it.endTime <= cursor }.maxByOrNull { it.endTime }?.startTime ?: -1L
}
