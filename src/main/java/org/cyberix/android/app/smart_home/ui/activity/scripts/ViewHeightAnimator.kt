/*
 * On each frame of a ValueAnimator, sets the alpha of holder.content and moves holder.container's
 * height from startHeight towards endHeight along the given interpolator.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.roundToInt

class ViewHeightAnimator(
    private val holder: CollapsibleView,
    private val fadeIn: Boolean,
    private val targetAlpha: Float,
    private val params: ViewGroup.LayoutParams,
    private val startHeight: Int,
    private val endHeight: Int,
    private val interpolator: AccelerateDecelerateInterpolator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction

        holder.content.alpha = if (fadeIn) {
            // Fade-in ramps from fraction 0.25 to 1, so 0.625 gives 0.5, but the alpha never drops
            // below targetAlpha.
            kotlin.math.max(targetAlpha, kotlin.math.max(0f, (fraction - 0.25f) / 0.75f))
        } else {
            // Fade-out reaches 0 at fraction 0.75; at 0.375 it is half of targetAlpha.
            kotlin.math.max(0f, 1f - fraction / 0.75f) * targetAlpha
        }

        val heightDiff = (endHeight - startHeight).toFloat()
        val interpolated = interpolator.getInterpolation(fraction)
        // Going from 100 to 300 with interpolation 0.5 gives a height of 200. params is changed in
        // place and then reassigned to the container so the new height is applied.
        params.height = (heightDiff * interpolated + startHeight).roundToInt()

        holder.container.layoutParams = params
    }
}
