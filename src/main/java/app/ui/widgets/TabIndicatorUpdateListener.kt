/*
 * Interpolates two values on each animation frame and writes them into a view chosen by kind. Kind
 * 0 moves a tab layout's indicator edges by the animated fraction, and any other kind sets a
 * ring's radius and stroke width from the animator's value.
 */
package app.ui.widgets

import android.animation.ValueAnimator
import android.view.View

import app.text2.Utils
import app.ui.spinner.RingProgressView
import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils
import org.cyberix.android.designapi.CyberixTabLayout

class TabIndicatorUpdateListener(
    private val view: View,
    private val endX: Float,
    private val startX: Float,
    private val endY: Float,
    private val startY: Float,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val tab = view as CyberixTabLayout
                val fraction = animator.animatedFraction
                tab.indicatorLeft = Utils.lerp(startX, endX, fraction, endX)
                // The Y pair carries the indicator's right edge, not a vertical position.
                tab.indicatorRight = Utils.lerp(startY, endY, fraction, endY)
                tab.invalidate()
            }

            else -> {
                val ring = view as RingProgressView
                // Reads the animated value rather than the fraction, so the animator must produce
                // Floats or the cast fails.
                val t = ActivityUtils.requireAnimatedValue(
                    animator,
                    "animation",
                    "null cannot be cast to non-null type kotlin.Float",
                ) as Float
                ring.ringRadius = Utils.lerp(startX, endX, t, endX)
                ring.strokeWidth = Utils.lerp(startY, endY, t, endY)
                ring.invalidate()
            }
        }
    }
}
