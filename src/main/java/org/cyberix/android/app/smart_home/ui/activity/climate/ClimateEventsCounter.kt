/*
 * The comfort screen's section counter callback: EventsViewModel.loadSection hands it the events
 * counter of the comfort section, which becomes the bell count (a count above zero shows the
 * dotted bell, as onEventCounter does). A failed load leaves the bell as it is.
 */
package org.cyberix.android.app.smart_home.ui.activity.climate

import app.device.ui.ViewCallback
import org.cyberix.android.app.smart_home_services.R

class ClimateEventsCounter(val activity: ClimateActivity) : ViewCallback {

    override fun onSelected(position: Int) {
        activity.eventCounter = position
        activity.binding.eventsHubButton.setIconResource(
            if (position > 0) R.drawable.ic_communication_bell_dot_new else R.drawable.ic_communication_bell_new
        )
    }

    override fun onFinished() {
    }
}
