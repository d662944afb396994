/*
 * The collapsible-view role of the merged app.state.StateHolder: a container that shows or hides
 * with a height and fade animation of its content. ValueInputViewHolder holds two (the input box
 * and the error line), ConditionTypeAdapter one per device value row; ViewHeightAnimator and
 * CollapseAnimatorListener drive the running animation.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

class CollapsibleView(@JvmField val container: View, @JvmField val content: View) {
    /** The running animation; cleared before cancel() so listeners see a newer call took over. */
    @JvmField
    var animator: ValueAnimator? = null

    /** The state last asked for; asking for it again never animates. */
    @JvmField
    var expanded: Boolean = false

    /**
     * Without animation the container is set to WRAP_CONTENT (-2), full alpha, and VISIBLE (0) or
     * GONE (8). With animation the height moves from the current one (0 when hidden) to the measured
     * one, or to 0 when collapsing, over 250 ms; onEnd runs when an expansion ends.
     */
    fun animateVisibility(onEnd: Runnable?, expand: Boolean, animate: Boolean) {
        val running = animator
        if (running != null) { animator = null; running.cancel() }
        val changed = expand != expanded
        expanded = expand
        val layoutParams = container.layoutParams
        if (animate && changed) {
            val height = if (container.visibility == 0) container.height else 0
            val target: Int
            // The target for expansion is measured with AT_MOST the parent width, or UNSPECIFIED
            // when the parent has no width yet, and with UNSPECIFIED height.
            if (expand) {
                val width = (container.parent as View).width
                container.measure(if (width > 0) View.MeasureSpec.makeMeasureSpec(width, Int.MIN_VALUE) else View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                target = container.measuredHeight
            } else { target = 0 }
            layoutParams.height = height; container.layoutParams = layoutParams; container.visibility = View.VISIBLE
            // A partly shown container keeps its content alpha as the starting point; from 0 height
            // the fade starts at 0.
            val initialAlpha = if (height > 0) content.alpha else 0.0f
            val animation = ValueAnimator.ofFloat(0.0f, 1.0f)
            animation.duration = 250L; animation.interpolator = LinearInterpolator()
            animation.addUpdateListener(ViewHeightAnimator(this, expand, initialAlpha, layoutParams, height, target, AccelerateDecelerateInterpolator()))
            animation.addListener(CollapseAnimatorListener(this, layoutParams, expand, onEnd))
            animator = animation; animation.start()
        } else {
            layoutParams.height = -2; container.layoutParams = layoutParams; content.alpha = 1.0f
            container.visibility = if (expand) 0 else 8
        }
    }
}
