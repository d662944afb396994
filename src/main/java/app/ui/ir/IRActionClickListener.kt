/*
 * Handles clicks on an IRActionButton according to the action code. Code 0 calls onStart on the
 * button's listener. Any other code acts only when the button is enabled: it vibrates once and
 * calls onError, then, for selectable buttons, checks the checkbox tagged selectButton and calls
 * onStop.
 */
package app.ui.ir

import android.view.View
import app.eventutil.DeviceEventHelper
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton
import org.cyberix.android.core.ui.CyberixCheckbox

class IRActionClickListener(private val button: IRActionButton, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            PRESS -> button.clickListener?.onStart()

            else -> if (button.isEnabled()) {
                DeviceEventHelper.vibrateOnce(ApplicationSmartHome.vibrator)
                button.clickListener?.onError()

                if (button.selectable) {
                    (button
                        .findViewWithTag<View>("selectButton") as CyberixCheckbox)
                        .setCheckedAnimated(true, false)
                    button.clickListener?.onStop()
                }
            }
        }
    }

    companion object {
        private const val PRESS = 0
    }
}
