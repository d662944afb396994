/*
 * Reacts to animator end and cancel. Kind 0 treats the target as an AlarmStopButton and, on either
 * event, clears its press progress, starts the pulse and redraws. Other kinds react only at the
 * end: they finish the AnimationController target and clear its currentAnimator and isAnimating.
 */
package app.common.ui

import android.animation.Animator
import org.cyberix.android.app.smart_home.ui.view.AlarmStopButton

class AlarmStopAnimatorListener(
    private val kind: Int,
    private val target: Any,
) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            0 -> {
                val button = target as AlarmStopButton
                button.pressProgress = 0f
                button.startPulse()
                button.invalidate()
            }
            else -> Unit
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val button = target as AlarmStopButton
                button.pressProgress = 0f
                button.startPulse()
                button.invalidate()
            }
            else -> {
                val controller = target as AnimationController
                // finish is called while currentAnimator and isAnimating still hold their running
                // values; they are cleared only afterwards.
                controller.finish()
                controller.currentAnimator = null
                controller.isAnimating = false
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
