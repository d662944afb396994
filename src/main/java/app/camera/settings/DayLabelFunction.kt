/*
 * Looks up a day label in names. Kind 0 takes an Int index and returns an empty string outside 0
 * until names.size, for example index 7 with seven names. Any other kind takes a DayOfWeek and
 * uses its ordinal, where Monday is 0.
 */
package app.camera.settings

import java.time.DayOfWeek

/** Maps a day index or a [DayOfWeek] to its label. */
class DayLabelFunction(
    /** Day labels, indexed by day. */
    val names: Array<String>,
    /** Selects which argument type [invoke] expects. */
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val day = value as Int
            if (day in 0 until names.size) names[day] else ""
        }
        else -> {
            val day = value as DayOfWeek
            // This branch has no range check, so names needs seven entries starting with Monday.
            names[day.ordinal]
        }
    }
}
