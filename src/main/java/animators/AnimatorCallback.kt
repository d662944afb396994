/*
 * Listener for the hide animation of a guard walkthrough hint, added by ClickDispatcher when the
 * faded-in hint is tapped (kind 6): once the hint has faded out, the walkthrough moves on to its
 * next page.
 */
package animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.clicks.ShowcaseHintListener

class AnimatorCallback(val kind: Int, val owner: Any?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            6 -> (owner as ShowcaseHintListener).fragment.guardHelper.showNextPage()
            else -> super.onAnimationEnd(animation)
        }
    }
}
