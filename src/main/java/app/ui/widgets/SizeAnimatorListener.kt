/*
 * Applies each animated value to a view as both width and height, so the view animates as a
 * square; the animator must produce Int values or the cast throws.
 */
package app.ui.widgets

import android.animation.ValueAnimator
import android.view.View

class SizeAnimatorListener(
	private val target: View,
	private val type: Int
): ValueAnimator.AnimatorUpdateListener {

	override fun onAnimationUpdate(animator : ValueAnimator) {

		// All types do the same resize; type 1 calls requestLayout directly while the others
		// reassign layoutParams, which also requests a layout.
		when (type) {
			0 -> {
				val value = animator.animatedValue as Int
				target.layoutParams.width = value
				target.layoutParams.height = value
				target.layoutParams = target.layoutParams
				return
			}
			1 -> {
				val value = animator.animatedValue as Int
				target.layoutParams.height = value
				target.layoutParams.width = value
				target.requestLayout()
				return
			}
			2 -> {
				val value = animator.animatedValue as Int
				target.layoutParams.width = value
				target.layoutParams.height = value
				target.layoutParams = target.layoutParams
			}
			else -> {
				val value = animator.animatedValue as Int
				target.layoutParams.width = value
				target.layoutParams.height = value
				target.layoutParams = target.layoutParams
			}
		}
	}
}
