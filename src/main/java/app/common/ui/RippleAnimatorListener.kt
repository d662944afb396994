/*
 * Feeds a ValueAnimator's float value into StateRippleDrawable, writing expandProgress for kind 0
 * (the press animator) and fadeProgress for any other kind (the release animator). It then
 * invalidates the drawable so draw runs with the new value.
 */
package app.common.ui

import android.animation.ValueAnimator

class RippleAnimatorListener(
    private val drawable: StateRippleDrawable,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                drawable.expandProgress = (animation.animatedValue as Float)
                drawable.invalidateSelf()
            }
            else -> {
                drawable.fadeProgress = (animation.animatedValue as Float)
                drawable.invalidateSelf()
            }
        }
    }

}
