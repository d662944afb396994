/*
 * Listens to a guard walkthrough page's show animation: once the hint has faded in, a tap on the
 * overlay fades it out again (the overlay ignores further taps meanwhile) and, when that has
 * ended, the walkthrough moves on to its next page.
 */
package app.ui.clicks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import org.cyberix.android.app.smart_home.ui.activity.showcase.fragments.HighlightingFragment

class ShowcaseHintListener(
    val fragment: HighlightingFragment,
    val hideAnimation: AnimatorSet,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        fragment.pagerState.setOnClickListener {
            fragment.pagerState.isClickable = false
            hideAnimation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    fragment.guardHelper.showNextPage()
                }
            })
            hideAnimation.start()
        }
    }
}
