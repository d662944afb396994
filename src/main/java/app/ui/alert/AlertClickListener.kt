/*
 * Holds the shared decelerating curve that the pressed-state ripple follows as it grows.
 */
package app.ui.alert

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

object AlertClickListener {
    @JvmField
    val interpolator = FastOutSlowInInterpolator()
}
