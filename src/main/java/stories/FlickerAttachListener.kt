/*
 * Runs a LightWireDecoration's flicker only while its view is attached: attach starts it, detach
 * cancels the animator and clears it so a later attach can start it again.
 */
package stories

import android.view.View

class FlickerAttachListener(private val decoration: LightWireDecoration) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        decoration.startFlicker()
    }

    override fun onViewDetachedFromWindow(v: View) {
        decoration.animator?.cancel()
        // startFlicker returns early while an animator is set, so it is cleared here.
        decoration.animator = null
    }
}
