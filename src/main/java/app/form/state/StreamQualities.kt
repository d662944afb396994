/*
 * Orders camera stream qualities from low to high and turns quality strings into list positions
 * and localized labels.
 */
package app.form.state

import android.content.res.Resources
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.EStreamQuality

object StreamQualities {

    val QUALITY_ORDER = listOf(
        EStreamQuality.QUALITY_LOW,
        EStreamQuality.QUALITY_MEDIUM,
        EStreamQuality.QUALITY_HIGH
    )

    /**
     * Low, medium and high give 0, 1 and 2; any other label maps to QUALITY_UNKNOWN, which is
     * absent from QUALITY_ORDER, so the result is -1.
     */
    fun indexOfQuality(label: String): Int {
        return QUALITY_ORDER.indexOf(
            when (label) {
                EStreamQuality.QUALITY_LOW.quality -> EStreamQuality.QUALITY_LOW
                EStreamQuality.QUALITY_MEDIUM.quality -> EStreamQuality.QUALITY_MEDIUM
                EStreamQuality.QUALITY_HIGH.quality -> EStreamQuality.QUALITY_HIGH
                else -> EStreamQuality.QUALITY_UNKNOWN
            }
        )
    }

    /**
     * Whitespace and control characters are trimmed and the case is folded, so ' High ' yields
     * R.string.high; any other text yields R.string.empty.
     */
    fun qualityLabel(resources: Resources, quality: String): String {
        return resources.getString(
            when (quality.trim { it <= ' ' }.lowercase(Locale.getDefault())) {
                "low" -> R.string.low
                "medium" -> R.string.medium
                "high" -> R.string.high
                else -> R.string.empty
            }
        )
    }

    /**
     * The quality whose label [qualityLabel] shows as [label]; a label of no quality (a main
     * resolution value) is returned as it is.
     */
    fun quality(resources: Resources, label: String): String =
        QUALITY_ORDER.firstOrNull { qualityLabel(resources, it.quality) == label }?.quality ?: label
}
