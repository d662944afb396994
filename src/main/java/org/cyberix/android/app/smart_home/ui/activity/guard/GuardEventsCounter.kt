/*
 * The guard screen's section counter callback: EventsViewModel.loadEvents hands it the events
 * counter of the guard section, which becomes the unread count behind the bell (a count above zero
 * shows the dotted bell). A failed load leaves the bell as it is.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import app.device.ui.ViewCallback

class GuardEventsCounter(val activity: GuardActivity) : ViewCallback {

    override fun onSelected(position: Int) {
        activity.unreadEventCount = position
        activity.updateEventsBellIcon(position > 0)
    }

    override fun onFinished() {
    }
}
