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

    /** Latest start among non-empty ranges and events, or -1 when there is none. */
    fun latestStart(): Long {
        val latestRange = rangeList.ranges.filter { it.endTime > it.startTime }.maxOfOrNull { it.startTime }
        val latestEvent = eventList.events.filter { it.endTime > it.startTime }.maxOfOrNull { it.startTime }
        return listOfNotNull(latestRange, latestEvent).maxOrNull() ?: -1L
    }
}
