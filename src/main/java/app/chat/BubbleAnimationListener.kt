/*
 * When the animation on view ends, removes this listener from the view's animator and passes
 * holder to callback.onAnimationEnded.
 */
package app.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BubbleAnimationListener(
    val view: View,
    val callback: SlideInItemAnimator,
    val holder: RecyclerView.ViewHolder,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        view.animate().setListener(null)
        callback.onAnimationEnded(holder)
    }
}
