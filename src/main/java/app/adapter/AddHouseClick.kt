/*
 * The add row of the house chooser: reports the click to the screen, with no payload.
 * Written from ClickListener tag 8 (left out), its one creator being here.
 */
package app.adapter

import android.view.View
import app.events.ActivityEventCallback

class AddHouseClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        // A null target is allowed: the safe call skips the event, and when it does fire the
        // event carries no payload.
        (target as ActivityEventCallback?)?.onEvent(null)
    }
}
