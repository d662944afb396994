/*
 * Ends an animation of CyberixProgressBar: unless the animation was cancelled (cancelled is
 * shared with the bar's animateToValue) or a newer value has been set since (token), it applies
 * the target value and then runs the follow-up action.
 */
package app.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.jvm.internal.Ref
import org.cyberix.android.designapi.CyberixProgressBar

class ProgressAnimatorListener(
    private val cancelled: Ref.BooleanRef,
    private val bar: CyberixProgressBar,
    private val token: Int,
    private val target: Float,
    private val action: ProgressBarAnimationAction?,
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        cancelled.element = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (cancelled.element || token != bar.animationToken) return
        CyberixProgressBar.applyProgressValue(bar, target)
        action?.invoke()
    }
}
