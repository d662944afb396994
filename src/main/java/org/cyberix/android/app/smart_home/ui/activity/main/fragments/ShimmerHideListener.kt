/*
 * Hides a shimmer layout whenever the animation it listens to ends or is cancelled.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout

class ShimmerHideListener : AnimatorListenerAdapter {

    val layout: DiagonalLineShimmerLayout

    constructor(layout: DiagonalLineShimmerLayout) : super() {
        this.layout = layout
    }

    override fun onAnimationCancel(animation: Animator) = stopShimmer()
    override fun onAnimationEnd(animation: Animator) = stopShimmer()

    /**
     * Alpha is reset to 1 and the listener detached, so the hidden layout can be shown and
     * animated again without firing this callback.
     */
    private fun stopShimmer() {
        layout.visibility = View.GONE
        layout.alpha = 1f
        layout.animate().setListener(null)
    }
}
