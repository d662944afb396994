/*
 * Frame listener of HoldActionButton's overlay animator: hands each animated float to the
 * listener, then redraws the button once that frame's value has been delivered.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.animation.ValueAnimator

class OverlayFrameListener(
    private val listener: (Float) -> Any?,
    private val button: HoldActionButton,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, otherwise the cast fails on the first frame.
        listener(animation.animatedValue as Float)
        button.invalidate()
    }
}
