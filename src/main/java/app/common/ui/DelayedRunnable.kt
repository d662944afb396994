/*
 * Second step of the AC button's ripple, posted to the button's root so it runs on a later pass of
 * the message queue. Kind 0 follows a click, which set the pressed state on the ripple: it clears
 * hoverRunnable and lets the ripple go back to enabled. Kind 1 follows the press runnable, which
 * reset the ripple: it clears releaseRunnable and, while the finger is still down, sets the
 * pressed state again so the ripple grows from the touch point.
 */
package app.common.ui

import android.graphics.drawable.RippleDrawable
import android.view.View
import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault

class DelayedRunnable(
    val button: CyberixACButtonDefault,
    val root: View,
    val ripple: RippleDrawable,
    val kind: Int,
) : Runnable {
    override fun run() {
        if (kind == 0) {
            button.hoverRunnable = null
            ripple.state = CyberixACButtonDefault.ENABLED_STATE
        } else {
            button.releaseRunnable = null
            if (button.pressed) {
                ripple.state = CyberixACButtonDefault.ENABLED_PRESSED_STATE
            }
        }
    }
}
