/*
 * Holds a JSON time range; the Long constructor writes both times as decimal strings, so 1500
 * becomes "1500".
 */
package app.archive

import tc.b_2

internal data class RangeJson(
    @b_2("start_time")
    val startTime: String,
    @b_2("end_time")
    val endTime: String,
    @b_2("type")
    val type: String,
) {
    constructor(startTime: Long, endTime: Long, type: String) : this(
        startTime.toString(),
        endTime.toString(),
        type,
    )
}
