package org.cyberix.android.app.smart_home.ui.activity

import android.animation.ValueAnimator
import android.view.View

class AlphaUpdateListener(val v: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
		v.alpha=animator.animatedValue as Float
	}
}
