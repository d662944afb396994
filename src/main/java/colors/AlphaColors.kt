/*
 * Colour arithmetic: a colour with its alpha replaced.
 */
package colors

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

object AlphaColors {
    @JvmStatic
    @ColorInt
    fun withAlpha(@ColorInt color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
