/*
 * Draws a pulsing PulseView inside a FrameLayout by animating its radius between two sizes read
 * from attributes. The constructor reads the color, duration and two radii, adds the view and
 * builds animatorSet around one radius animation. animatorSet is public and is never started in
 * this class, so callers start it, and onDetachedFromWindow cancels it.
 */
package org.cyberix.android.designapi

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import org.cyberix.android.app.smart_home_services.R
import app.common.snackbar.AppUtils
import app.ui.widgets.PulseView
import app.ui.widgets.StyleAttrs

@StabilityInferred(parameters = 0)
class CyberixPulseLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    internal val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * Defaults are 48 dp and 60 dp, overridden by attribute indices 3 and 2.
     */
    private var minRadius: Float = AppUtils.dpToPixels(48, context).toFloat()
    private var maxRadius: Float = AppUtils.dpToPixels(60, context).toFloat()
    private var duration = 2000L
    val animatorSet = AnimatorSet()
    val pulseView = PulseView(this, context)

    init {
        val defaultColor = context.getColor(R.color.azure_primary)
        // In the layout editor nothing is read or added, so the view stays empty and animatorSet
        // has no children.
        if (!isInEditMode) {
            val ta: TypedArray = context.obtainStyledAttributes(
                attrs, StyleAttrs.dividerAttrs,
                defaultState, defaultState,
            )
            paint.color = ta.getColor(0, defaultColor)
            duration = ta.getInt(1, 2000).toLong()
            minRadius = ta.getDimension(3, minRadius)
            maxRadius = ta.getDimension(2, maxRadius)
            ta.recycle()
            addView(pulseView)
            // Runs from maxRadius down to minRadius and, with REVERSE and INFINITE, back up again
            // endlessly, each half taking duration milliseconds.
            val pulseAnimation = ObjectAnimator.ofFloat(
                pulseView,
                "radius",
                maxRadius.toFloat(),
                minRadius.toFloat(),
            ).apply {
                this.duration = this@CyberixPulseLayout.duration
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            animatorSet.apply {
                interpolator = AccelerateDecelerateInterpolator()
                playTogether(pulseAnimation)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet.cancel()
    }

    /**
     * Установить длительность анимации.
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        // An AnimatorSet's duration overrides its children's, so this changes the speed of the
        // already built pulse, which setting the field alone would not.
        animatorSet.duration = duration
    }

    companion object {

        const val defaultState = 0
    }
}
