/*
 * Holds a JSON time range; the Long constructor writes both times as decimal strings, so 1500
 * becomes "1500".
 */
package app.archive

import com.google.gson.annotations.SerializedName

internal data class RangeJson(
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("type")
    val type: String,
) {
    constructor(startTime: Long, endTime: Long, type: String) : this(
        startTime.toString(),
        endTime.toString(),
        type,
    )
}
