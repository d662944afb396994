/*
 * Runs the next step of the search icon animation (CyberixAnimationSearchIcon.startAnimation)
 * once a size animation has ended; a null step ends the chain.
 */
package app.common.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndAction(private val onEnd: (() -> Unit?)?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
    }
}
