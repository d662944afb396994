/*
 * The controller details screen's buttons: mode 2 is the toolbar's back button (closes the
 * screen), mode 3 the reset button (asks, then resets or removes), mode 4 the toolbar's pencil
 * (rename sheet).
 */
package listeners

import android.view.View
import state.events.ControllerDetailsScreen

class ScreenClickListener(val screen: ControllerDetailsScreen, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            2 -> screen.close()
            3 -> screen.confirmReset()
            else -> screen.openRename()
        }
    }
}
