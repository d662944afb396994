/*
 * Drives HoldActionButton from its animators: kind 2 copies the animated value into the hold
 * progress, any other kind into the ring scale. Both setters redraw the button.
 */
package app.common.ui

import android.animation.ValueAnimator
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton

class HoldButtonAnimatorListener(
    private val button: HoldActionButton,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            2 -> button.holdProgress = animation.animatedValue as Float
            else -> button.ringScale = animation.animatedValue as Float
        }
    }
}
