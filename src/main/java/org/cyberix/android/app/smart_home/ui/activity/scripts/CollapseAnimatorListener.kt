/*
 * Finishes a show or hide animation on a StateHolder. Only the animator currently stored in
 * holder.tertiary is acted on, so an animation replaced by a newer one ends without touching the
 * views. The listener then clears tertiary, resets the height and the secondary alpha, sets
 * primary to VISIBLE or GONE, and runs endAction only when showing.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import app.state.StateHolder

class CollapseAnimatorListener(
    private val holder: StateHolder,
    private val params: ViewGroup.LayoutParams,
    private val visible: Boolean,
    private val endAction: Runnable?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        val tertiary = holder.tertiary as ValueAnimator?
        if (tertiary == animation) {
            holder.tertiary = null
            params.height = -2
            val primary = holder.primary as View
            primary.layoutParams = params
            (holder.secondary as View).alpha = 1.0f
            primary.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                endAction?.run()
            }
        }
    }
}
