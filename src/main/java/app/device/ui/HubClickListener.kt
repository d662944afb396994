/*
 * Handles clicks on the events hub screen, with behaviour chosen by kind. Kind 0 marks the hub as
 * loading and hides the floating button. Any other kind closes the host, which must be an
 * EventsHubActivity or the cast throws.
 */
package app.device.ui

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity

class HubClickListener(private val screen: EventsHubView, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                screen.events.hubLoading.emit(true)
                screen.setFabVisible(false)
            }

            else -> (screen.host as EventsHubActivity).finish()
        }
    }
}
