/*
 * Wraps a click listener for an on/off button, and the constructor used picks the mode.
 * Listener-then-button only forwards the click, while button-then-listener toggles the button
 * first.
 */
package app.common.ui

import android.view.View
import app.eventutil.DeviceEventHelper
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff

class ToggleClickListener private constructor(
    private val mode: Int,
    private val innerListener: View.OnClickListener?,
    private val button: CyberixIrButtonOnOff
) : View.OnClickListener {

    /** Only forwards the click to [innerListener]. */
    constructor(
        innerListener: View.OnClickListener?,
        button: CyberixIrButtonOnOff
    ) : this(0, innerListener, button)

    /** Toggles the button state, vibrates and then forwards the click. */
    constructor(
        button: CyberixIrButtonOnOff,
        innerListener: View.OnClickListener?
    ) : this(1, innerListener, button)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The inner listener always receives the button, not the clicked view v.
                innerListener?.onClick(button)
            }

            else -> {
                // xor true negates selected, and the state changes before updateVisuals and before the
                // inner listener runs, so the listener sees the new value.
                button.selected = button.selected xor true
                DeviceEventHelper.vibrateOnce(ApplicationSmartHome.vibrator)
                button.updateVisuals()
                innerListener?.onClick(button)
            }
        }
    }
}
