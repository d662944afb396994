/*
 * Applies a captured time according to kind: 1 tests it against an ArchiveRange, and any other
 * kind checks whether a map entry's DeviceState finished at least a minute ago. (Kind 0, a
 * library encoder's event write that the shrinker merged in here, has no caller and is left out.)
 */
package app.eventing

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
            1 -> {
                val range = value as ArchiveRange
                // The range is half-open, so with start 100 and end 200, a time of 200 gives
                // false.
                return time >= range.startTime && time < range.endTime
            }
            else -> {
                val state = (value as Map.Entry<*, *>).value as DeviceState
                // true once the session has been finished for at least a minute
                return state.isFinished() && state.finishedAt != 0L && time - state.finishedAt >= 60000L
            }
        }
    }

}
