/*
 * Finds where archive playback goes next over the day's range and event planners of an
 * app.camera3.ArchiveStore, which hands both to it.
 */
package navigation

import app.camera2.RangeList
import app.camera3.ArchiveEventList

class ArchiveSelector(val rangeList: RangeList, val eventList: ArchiveEventList) {

    /**
     * Start of the first range or event that begins after the cursor. Throws
     * IndexOutOfBoundsException with the message when neither has one, which the players catch
     * as "nothing follows".
     */
    fun findNext(cursor: Long, message: String): Long {
        val nextRange = rangeList.nearestAfter(cursor)
        val nextEvent = eventList.nextStartAfter(cursor)
        val next = listOf(nextRange, nextEvent).filter { it >= 0L }.minOrNull()
            ?: throw IndexOutOfBoundsException(message)
        return next
    }

    /** Starts of the day's events and ranges, ascending, duplicates kept. */
    fun mergedTimestamps(): List<Long> =
        (eventList.events.map { it.startTime } + rangeList.ranges.map { it.startTime }).sorted()

    /**
     * The start at or before [time], or the one before it when that start is no more than 5 s
     * behind (so a second tap steps further back); -1 when there is none.
     */
    fun findPreviousTimestamp(time: Long): Long {
        val timestamps = mergedTimestamps()
        val candidate = timestamps.lastOrNull { it <= time } ?: return -1L
        if (time - candidate > 5000000L) {
            return candidate
        }
        return timestamps.lastOrNull { it < candidate } ?: -1L
    }

    /** The first start more than 1 s after [time], or -1. */
    fun findNextTimestamp(time: Long): Long = mergedTimestamps().firstOrNull { it > 1000000L + time } ?: -1L

    /** Latest start among non-empty ranges and events, or -1 when there is none. */
    fun latestStart(): Long {
        val latestRange = rangeList.ranges.filter { it.endTime > it.startTime }.maxOfOrNull { it.startTime }
        val latestEvent = eventList.events.filter { it.endTime > it.startTime }.maxOfOrNull { it.startTime }
        return listOfNotNull(latestRange, latestEvent).maxOrNull() ?: -1L
    }
}
