/*
 * Applies each animated size of the guard progress pulse to the view's wait background, as width
 * and height; kind 0 is the growing animator and kind 1 the shrinking one, both resize the same way.
 */
package app.common.ui

import android.animation.ValueAnimator
import org.cyberix.android.app.smart_home.ui.view.AnimateProgressView

class ProgressUpdateListener(
    private val progressView: AnimateProgressView,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val size = animator.animatedValue as Int
        val background = progressView.waitBackground
        background.layoutParams.width = size
        background.layoutParams.height = size
        background.requestLayout()
    }
}
