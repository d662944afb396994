/*
 * The event planner of an archive day, kept by ArchiveStore: the day's motion events in start
 * order and the one the cursor is on (current). Times are microseconds; unlike ranges, an event
 * holds its end too.
 */
package app.camera3

import app.camera2.ArchiveEventRecord

class ArchiveEventList {
    val events = ArrayList<ArchiveEventRecord>()
    var current: ArchiveEventRecord? = null

    /** Makes the event holding the cursor the current one; false, and no change, when none does. */
    fun selectAt(cursor: Long): Boolean {
        val event = events.firstOrNull { cursor >= it.startTime && cursor <= it.endTime } ?: return false
        current = event
        return true
    }

    fun contains(cursor: Long): Boolean = events.any { cursor >= it.startTime && cursor <= it.endTime }

    /** Start of the first event beginning after the cursor, or -1 when there is none. */
    fun nextStartAfter(cursor: Long): Long = events.filter { it.startTime > cursor }.minOfOrNull { it.startTime } ?: -1L

    /** Start of the last event beginning before the cursor's event, or -1 when there is none. */
    fun previousStartBefore(cursor: Long): Long {
        val holding = events.firstOrNull { cursor >= it.startTime && cursor <= it.endTime }
        val limit = holding?.startTime ?: cursor
        return events.filter { it.startTime < limit }.maxOfOrNull { it.startTime } ?: -1L
    }
}
