/*
 * Applies a captured time according to kind: 0 writes it to an EventWriter under ClockEvent.key, 1
 * tests it against an ArchiveRange, and any other kind checks whether a map entry's DeviceState
 * has been pending for at least a minute.
 */
package app.eventing

import c1.EventWriter
import app.camera2.ArchiveRange
import app.download.DeviceState

class TimeWindowFunction : (Any?) -> Any? {
    val kind: Int

    val time: Long

    constructor(time: Long, kind: Int) {
        this.kind = kind
        this.time = time
    }

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                (value as EventWriter).write(ClockEvent.key, time)
                return null
            }
            1 -> {
                val range = value as ArchiveRange
                // The range is half-open, so with start 100 and end 200, a time of 200 gives
                // false.
                return time >= range.start && time < range.end
            }
            else -> {
                val state = (value as Map.Entry<*, *>).value as DeviceState
                // true once the state has been pending for at least a minute
                return state.isPending() && state.pendingSince != 0L && time - state.pendingSince >= 60000L
            }
        }
    }

}
