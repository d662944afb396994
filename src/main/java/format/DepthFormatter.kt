/*
 * Names an archive depth by the hint list of the recording screen (entries such as "Week%7",
 * counted in days). A local center gives the depth in hours, the cloud in days.
 */
package format

import app.camera2.DvrDepthHint

object DepthFormatter {

    /** The label of the hint that matches [depth], or null when none does. */
    fun format(depth: Int, hints: List<DvrDepthHint>, hourly: Boolean): String? {
        if (hourly && depth % 24 != 0) return null
        val days = if (hourly) depth / 24 else depth
        return hints.firstOrNull { it.hours == days }?.label
    }
}
