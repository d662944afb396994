/*
 * Copies each animated Int value into a LinearLayout's layout height, so a ValueAnimator over
 * heights grows or shrinks the view frame by frame. Modes 0, 1, 3 and any unlisted value reassign
 * the params to apply the height, and mode 2 edits them in place and calls requestLayout.
 */
package app.lambda

import android.animation.ValueAnimator
import android.widget.LinearLayout

class LayoutHeightListener(
    val view: LinearLayout,
    val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val params = view.layoutParams
                // The animator must produce Int values, or this cast throws.
                params.height = animation.animatedValue as Int
                view.layoutParams = params
            }
            1 -> {
                val params = view.layoutParams
                params.height = animation.animatedValue as Int
                view.layoutParams = params
            }
            2 -> {
                view.layoutParams.height = animation.animatedValue as Int
                view.requestLayout()
            }
            3 -> {
                val params = view.layoutParams
                params.height = animation.animatedValue as Int
                view.layoutParams = params
            }
            else -> {
                val params = view.layoutParams
                params.height = animation.animatedValue as Int
                view.layoutParams = params
            }
        }
    }
}
