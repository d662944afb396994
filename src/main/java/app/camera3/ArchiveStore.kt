/*
 * The archive timeline of one camera screen (StreamSessionState.buffer): the selected day's ranges
 * (owner, the range planner), its events (flags, the event planner), the navigator over both
 * (cache) and the days that hold archive. loadRanges and loadEvents clip the lists to one day in
 * place, and the ruler draws the intervals they leave. Times are microseconds.
 */
package app.camera3

import app.camera2.ArchiveEventRecord
import app.camera2.ArchiveRange
import app.camera2.RangeList
import app.helpers.TimeUtils
import navigation.ArchiveSelector

class ArchiveStore {
    val owner = RangeList()
    val flags = ArchiveEventList()
    val cache = ArchiveSelector(owner, flags)
    /** Days with archive (any time of each day), as the archive days load reports them. */
    val days = ArrayList<Long>()
    var rangeIntervals: List<Pair<Long, Long>> = emptyList()
    var eventIntervals: List<Pair<Long, Long>> = emptyList()

    /**
     * Replaces the events, drops those whose end is not after their start and sorts the rest by
     * start. The current event and the drawn intervals stay until loadEvents.
     */
    fun setIncomeEvents(incomeEvents: List<ArchiveEventRecord>) {
        val events = flags.events
        events.clear()
        events.addAll(incomeEvents)
        events.removeIf { it.endTime <= it.startTime }
        if (events.size > 1) {
            events.sortBy { it.startTime }
        }
    }

    /** The playing range; throws when the day has none. */
    fun getCurrentRange(): ArchiveRange = owner.currentRange!!

    /** The playback id (label) of the range at the planner's index, or "" past the end of the list. */
    fun getCurrentRangeValue(): String = owner.ranges.getOrNull(owner.currentIndex)?.label ?: ""

    /** The playback token (detail) of the same range, or "". */
    fun getCurrentRangeName(): String = owner.ranges.getOrNull(owner.currentIndex)?.detail ?: ""

    /**
     * Keeps the ranges of at least 5 s that overlap the day, in microseconds, clipped to it. The
     * length test uses the unclipped bounds. The first kept range becomes the playing one; with
     * none kept the previous one stays.
     */
    fun loadRanges(day: Long): List<ArchiveRange> {
        val dayStart = TimeUtils.toMicros(TimeUtils.atTime(0, 0, 0, day))
        val dayEnd = TimeUtils.toMicros(TimeUtils.endOfDay(day))
        val ranges = owner.ranges
        val copies = ranges.map { ArchiveRange.copyOf(it) }
        ranges.clear()
        for (range in copies) {
            val start = TimeUtils.toMicros(range.startTime)
            val end = TimeUtils.toMicros(range.endTime)
            if (start == end || end - start < 5000000L || start > dayEnd || end < dayStart) continue
            range.startTime = maxOf(start, dayStart)
            range.endTime = minOf(end, dayEnd)
            ranges.add(range)
        }
        if (ranges.isNotEmpty()) {
            owner.currentIndex = 0
            owner.currentRange = ranges[0]
        }
        rangeIntervals = ranges.map { Pair(it.startTime, it.endTime) }
        return ranges
    }

    /**
     * Keeps the events that overlap the day, clipped to it; zero-length ones are dropped. The
     * selection stays on an event with the same bounds, else the same time (or start when the
     * time is 0), else the first event.
     */
    fun loadEvents(day: Long): List<ArchiveEventRecord> {
        val dayStart = TimeUtils.toMicros(TimeUtils.atTime(0, 0, 0, day))
        val dayEnd = TimeUtils.toMicros(TimeUtils.endOfDay(day))
        val current = flags.current
        val events = flags.events
        val copies = events.map { it.copy() }
        events.clear()
        for (event in copies) {
            val start = TimeUtils.toMicros(event.startTime)
            val end = TimeUtils.toMicros(event.endTime)
            if (start == end || start > dayEnd || end < dayStart) continue
            event.startTime = maxOf(start, dayStart)
            event.endTime = minOf(end, dayEnd)
            events.add(event)
        }
        flags.current = if (current != null && current.startTime <= dayEnd && current.endTime >= dayStart) {
            events.firstOrNull { it.startTime == current.startTime && it.endTime == current.endTime }
                ?: events.firstOrNull {
                    if (current.utcTime != 0L) it.utcTime == current.utcTime else it.startTime == current.startTime
                }
                ?: events.firstOrNull()
        } else {
            events.firstOrNull()
        }
        eventIntervals = events.map { Pair(it.startTime, it.endTime) }
        return events
    }

    fun rangePairs(): List<Pair<Long, Long>> = ArrayList(rangeIntervals)

    /** Latest start among ranges and events, or -1: where playback falls back when nothing is near. */
    fun lastPosition(): Long = cache.latestStart()

    /** True when the cursor lies in a range or an event of the day. */
    fun covers(cursor: Long): Boolean = owner.contains(cursor) || flags.contains(cursor)

    /** End of the range or event holding the cursor, or -1. */
    fun endAt(cursor: Long): Long {
        val range = owner.ranges.firstOrNull { cursor >= it.startTime && cursor < it.endTime }
        if (range != null) return range.endTime
        return flags.events.firstOrNull { cursor >= it.startTime && cursor <= it.endTime }?.endTime ?: -1L
    }
}
