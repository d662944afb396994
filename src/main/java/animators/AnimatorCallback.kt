/*
 * Listener for the hide animation of a guard walkthrough hint, added by ClickDispatcher when the
 * faded-in hint is tapped (kind 6): once the hint has faded out, the walkthrough moves on to its
 * next page. Kind 2 ends a slide-to-unlock control's run to its end, which resets it.
 */
package animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.SlideSeekBarListener
import app.ui.clicks.ShowcaseHintListener

class AnimatorCallback(val kind: Int, val owner: Any?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            // The slide-to-unlock control ran on to its end (SlideSeekBarListener): it starts over.
            2 -> (owner as SlideSeekBarListener).slideView.apply {
                lastProgress = 0
                setFocusableInTouchMode(true)
                progress = 0
            }
            6 -> (owner as ShowcaseHintListener).fragment.guardHelper.showNextPage()
            else -> super.onAnimationEnd(animation)
        }
    }
}
