/*
 * Flips the AC button's selected state when it is interactive and runs its action. Written from
 * its caller; it was kind 23 of the merged app.chat.ActionClickListener, whose target and argument
 * it keeps.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.graphics.drawable.RippleDrawable
import android.view.View
import app.common.ui.DelayedRunnable

/** Flips the AC button's selected state when it is interactive and runs its action. */
class AcButtonClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val cyberixACButtonDefault = target as CyberixACButtonDefault
        val listener = argument as () -> Unit
        // Only interactive buttons flip their selected state. The listener runs for every
        // button, and it runs before any ripple work.
        if (cyberixACButtonDefault.interactive) {
            cyberixACButtonDefault.isSelected = !cyberixACButtonDefault.isSelected
        }
        listener.invoke()

        // With pendingState set (the press ended while tracking), the click ends right after the listener.
        if (cyberixACButtonDefault.pendingState) {
            return
        }

        val binding = cyberixACButtonDefault.binding
        val container = binding.root

        val background = container.background
        // Ripple feedback is drawn only when the root's background is a RippleDrawable;
        // other backgrounds get no press feedback here.
        val ripple = if (background is RippleDrawable) background else null

        if (ripple != null) {
            // Any ripple runnable still pending is cancelled first, so two presses cannot
            // overlap.
            cyberixACButtonDefault.cancelPendingCallbacks()
            // A negative or missing touch point starts the ripple from the center
            var x = cyberixACButtonDefault.touchX
            // The negated comparison also catches NaN, which fails every comparison. A
            // touchX of -1 on a root 200 px wide gives x = 100.
            if (!(x >= 0f)) {
                x = container.width / 2f
            }
            var y = cyberixACButtonDefault.touchY
            if (!(y >= 0f)) {
                y = container.height / 2f
            }

            // The hotspot is set on both the drawable and the view, so the ripple grows
            // from the touch point. The view's pressed flag is cleared, and the pressed
            // state is set on the drawable directly.
            ripple.setHotspot(x, y)
            container.drawableHotspotChanged(x, y)
            container.isPressed = false

            ripple.state = CyberixACButtonDefault.ENABLED_PRESSED_STATE
            // The runnable is stored on the button before it is posted, so a later click
            // can cancel it. It then runs on a later pass of the view's message queue.
            val pressedRunnable = DelayedRunnable(cyberixACButtonDefault, container, ripple, 0)
            cyberixACButtonDefault.hoverRunnable = pressedRunnable
            container.post(pressedRunnable)
        }
    }
}
