/*
 * Copies each animation frame's float value into one of two sliders on the line-crossing screen:
 * the line slider for kind 0 and the polygon slider for any other kind.
 */
package app.camera.settings

import android.animation.ValueAnimator
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment

class LineCrossSliderAnimatorListener(
    private val fragment: LineCrossFragment,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                fragment.binding.sensitivityLine.setValue(animator.animatedValue as Float)
            }
            else -> {
                fragment.suppressSliderCallbacks = true
                // The polygon slider is set with slider callbacks suppressed, and the flag is
                // cleared in finally, so a failing set never leaves them suppressed.
                try {
                    fragment.binding.verticesCountSlider.setValue(animator.animatedValue as Float)
                } finally {
                    fragment.suppressSliderCallbacks = false
                }
            }
        }
    }
}
