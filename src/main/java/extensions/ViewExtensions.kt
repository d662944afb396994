/*
 * View and resource extensions of the design views: visibility, drawables by id and gradient
 * backgrounds.
 */
package extensions

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** The drawable of this id, themed with no theme */
fun @receiver:DrawableRes Int.loadDrawable(resources: Resources): Drawable? =
    ResourcesCompat.getDrawable(resources, this, null)

/**
 * Paints a two-colour gradient, left to right or top to bottom, with rounded corners and, when
 * strokeColor is given, a border of strokeWidth pixels.
 */
fun View.setGradientBackground(
    @ColorInt startColor: Int,
    @ColorInt endColor: Int,
    cornerRadius: Int,
    isHorizontal: Boolean,
    @ColorInt strokeColor: Int?,
    strokeWidth: Int,
) {
    val orientation = if (isHorizontal) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM
    background = GradientDrawable(orientation, intArrayOf(startColor, endColor)).apply {
        this.cornerRadius = cornerRadius.toFloat()
        if (strokeColor != null) setStroke(strokeWidth, strokeColor)
    }
}
