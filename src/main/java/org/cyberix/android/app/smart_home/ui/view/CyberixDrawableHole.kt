/*
 * Layers a CutImageView that fills the frame under a 36 dp ImageView pinned to the bottom-end
 * corner, and forwards drawable, tint and cut settings to them. holePath is exposed for callers,
 * and CyberixAnimationSearchIcon resets it.
 */
package org.cyberix.android.app.smart_home.ui.view

import app.common.snackbar.AppUtils
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.common.ui.CutImageView

public class CyberixDrawableHole(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    public val holePath: Path = Path()

    val mainView = CutImageView(context, this)

    public val innerImage: ImageView = ImageView(context)

    init {
        mainView.adjustViewBounds = true

        val mainParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(mainView, mainParams)

        val innerSizePx = AppUtils.dpToPixels(36, context)
        val marginEndPx = AppUtils.dpToPixels(25, context)

        val innerParams = LayoutParams(innerSizePx, innerSizePx).apply {
            marginEnd = marginEndPx
            // The 25 dp end margin and the negative bottom margin place the badge 2 dp past the
            // bottom edge, inset from the end.
            bottomMargin = AppUtils.dpToPixels(-2, context)
            gravity = Gravity.END or Gravity.BOTTOM
        }
        addView(innerImage, innerParams)
    }

    /**
     * SRC_IN paints every visible pixel in the resolved color while keeping the drawable's alpha,
     * so the shape stays intact. null removes the filter and restores the original colors.
     */
    public fun setColor(@ColorRes color: Int?) {
        if (color != null) {
            mainView.colorFilter = BlendModeColorFilter(
                resources.getColor(color, null),
                BlendMode.SRC_IN,
            )
        } else {
            mainView.clearColorFilter()
        }
    }

    public fun setInnerDrawableRes(@DrawableRes resId: Int) {
        innerImage.setImageResource(resId)
    }

    public fun setInnerDrawable(drawable: Drawable?) {
        innerImage.setImageDrawable(drawable)
    }

    public fun setCutRadiusDp(dp: Int) {
        mainView.setCutRadiusDp(dp)
    }

    public fun setCutEnabled(enabled: Boolean) {
        mainView.setCutEnabled(enabled)
    }

    public fun setMainDrawable(@DrawableRes resId: Int) {
        mainView.setImageResource(resId)
    }
}
