/*
 * Clears the animation of the view it is attached to at its next layout, then removes itself.
 */
package widgets

import android.view.View

class ClearAnimationOnLayoutChange : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        view.clearAnimation()
    }
}
