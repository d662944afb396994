/*
 * Reports the end of a scroll animation to its listener, like the direct call when no animation
 * runs: only while the lifecycle owner is at least STARTED, otherwise the end is dropped.
 */
package app.dispatch2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class AnimatorEndListener(
    val lifeCycle: LifecycleOwner,
    val kind: Int,
    val onEndListener: (() -> Unit)?,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (lifeCycle.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            onEndListener?.invoke()
        }
    }
}
