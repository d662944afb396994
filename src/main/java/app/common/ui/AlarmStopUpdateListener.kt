/*
 * Drives AlarmStopButton redraws from animators chosen by kind. Kind 0 copies the animated press
 * progress. Kind 1 does the same and, once progress reaches 1, fires the long-tap action and
 * resets the press. Other kinds map a pulse value onto pulse progress and alpha.
 */
package app.common.ui

import android.animation.ValueAnimator
import org.cyberix.android.app.smart_home.ui.view.AlarmStopButton

class AlarmStopUpdateListener(
    private val button: AlarmStopButton,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                button.pressProgress = (animation.animatedValue as Float)
                button.invalidate()
            }
            1 -> {
                button.pressProgress = (animation.animatedValue as Float)
                button.invalidate()
                // On a full press, haptic feedback and longTapListener run first. The press
                // animator is then cancelled and progress reset. Finally a pulse restarts, or the
                // pulse is cleared when animationEnabled is false.
                if (button.pressProgress >= 1f) {
                    button.performHapticFeedback(16)
                    button.longTapListener?.invoke(button)
                    button.pressAnimator?.cancel()
                    button.pressProgress = 0f
                    if (button.animationEnabled) {
                        button.startPulse()
                    } else {
                        button.pulseProgress = 0f
                        button.pulseAlpha = 0f
                        button.invalidate()
                    }
                }
            }
            else -> {
                var phaseShift = (animation.animatedValue as Float)
                // Values up to 1000 scale to 0..1; for example, 250 gives p 0.25 and alpha 0.75.
                // Larger values hide the pulse.
                if (phaseShift <= 1000f) {
                    val p = phaseShift / 1000f
                    button.pulseProgress = button.decelerateInterpolator.getInterpolation(p)
                    button.pulseAlpha = 1f - p
                } else {
                    button.pulseProgress = 0f
                    button.pulseAlpha = 0f
                }
                button.invalidate()
            }
        }
    }

}
