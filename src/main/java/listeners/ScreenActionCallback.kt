/*
 * The retry button of the controller details screen's error state: loads the house again (the
 * fragment passes mode 4, its only action).
 */
package listeners

import app.callbacks2.ClickAction
import state.events.ControllerDetailsScreen

class ScreenActionCallback(val screen: ControllerDetailsScreen, val mode: Int) : ClickAction {

    override fun onClick() {
        screen.fragment.showLoading()
    }
}
