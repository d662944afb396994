/*
 * A frame that casts a shadow under its background: the background drawable gives the outline,
 * the view's elevation gives the shadow's depth, scaled by shadow_downscale, and setColorRes tints
 * the shadow.
 */
package org.cyberix.android.core.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorRes

open class ShadowLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    /** The constructor layouts inflate it with. */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /** Share of the elevation that the shadow keeps, 1 for the full elevation */
    var shadow_downscale: Float = 1f

    /** False while the base constructor runs, before the fields above are set */
    private val constructed: Boolean = true

    override fun setElevation(elevation: Float) {
        super.setElevation(elevation * if (constructed) shadow_downscale else 1f)
    }

    fun setBackgroundShadow(drawable: Drawable) {
        background = drawable
    }

    fun setColorRes(@ColorRes colorRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val color = context.getColor(colorRes)
            outlineAmbientShadowColor = color
            outlineSpotShadowColor = color
        }
    }
}
