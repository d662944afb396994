/*
 * Resource lookups for the design views: drawables and colour state lists by id, a ripple from a
 * drawable id, and pixel rounding.
 */
package drawables

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

object DrawableUtils {

    @JvmStatic
    fun getDrawable(@DrawableRes resId: Int, context: Context): Drawable? = ContextCompat.getDrawable(context, resId)

    /** A background drawable of the id, a fresh instance for each view */
    @JvmStatic
    fun createBackground(@DrawableRes resId: Int, context: Context): Drawable? = getDrawable(resId, context)?.mutate()

    @JvmStatic
    fun getDrawableCompat(@DrawableRes resId: Int, context: Context): Drawable? = getDrawable(resId, context)

    @JvmStatic
    fun getIconDrawable(@DrawableRes resId: Int, context: Context): Drawable? = getDrawable(resId, context)

    @JvmStatic
    fun resolveDrawable(@DrawableRes resId: Int, context: Context): Drawable? = getDrawable(resId, context)

    /** The ripple drawable of the id, a fresh instance for each view */
    @JvmStatic
    fun createRippleDrawable(@DrawableRes resId: Int, context: Context): Drawable? = getDrawable(resId, context)?.mutate()

    @JvmStatic
    fun getColorStateList(@ColorRes resId: Int, context: Context): ColorStateList? =
        ContextCompat.getColorStateList(context, resId)

    @JvmStatic
    fun colorStateList(@ColorRes resId: Int, context: Context): ColorStateList? = getColorStateList(resId, context)

    @JvmStatic
    fun roundToPixels(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun segmentCount(value: Float): Int = value.roundToInt()

    /** An alpha in 0..255 from a value on that scale, rounded and clamped */
    @JvmStatic
    fun toAlpha(value: Float): Int = value.roundToInt().coerceIn(0, 255)
}

fun Int.toDrawable(context: Context): Drawable? = DrawableUtils.getDrawable(this, context)
