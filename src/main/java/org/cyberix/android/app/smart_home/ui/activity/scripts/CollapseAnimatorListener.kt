/*
 * Finishes a show or hide animation on a CollapsibleView. Only the animator currently stored in
 * holder.animator is acted on, so an animation replaced by a newer one ends without touching the
 * views. The listener then clears animator, resets the height and the content alpha, sets
 * the container to VISIBLE or GONE, and runs endAction only when showing.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

class CollapseAnimatorListener(
    private val holder: CollapsibleView,
    private val params: ViewGroup.LayoutParams,
    private val visible: Boolean,
    private val endAction: Runnable?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (holder.animator == animation) {
            holder.animator = null
            params.height = -2
            val primary = holder.container
            primary.layoutParams = params
            holder.content.alpha = 1.0f
            primary.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                endAction?.run()
            }
        }
    }
}
