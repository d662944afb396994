/*
 * Copies each animation frame's value into the view's alpha. The animator must produce Float
 * values, or the cast throws.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.animation.ValueAnimator
import android.view.View

class AlphaUpdateListener(val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
		view.alpha=animator.animatedValue as Float
	}
}
