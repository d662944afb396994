/*
 * Rounds a parsed number to the nearest whole value for captions. NaN and infinite values give
 * null, so a caption that needs a number is skipped for them.
 */
package numbers

import kotlin.math.roundToLong

object NumberUtils {

    @JvmStatic
    fun roundFloatOrNull(value: Float): Float? =
        if (value.isNaN() || value.isInfinite()) null else value.roundToLong().toFloat()

    @JvmStatic
    fun roundDoubleOrNull(value: Double): Double? =
        if (value.isNaN() || value.isInfinite()) null else value.roundToLong().toDouble()
}
