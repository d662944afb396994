/*
 * The cameras tab's section counter callback: EventsViewModel.loadSection hands it the events
 * counter of the cameras section, which becomes the bell count (a count above zero shows the
 * dotted bell). Kind 0 is the one refreshSectionData passes; kind 1 is the instance the fragment
 * holds as sectionsCallback. Both do the same; a failed load leaves the bell as it is.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.device.ui.ViewCallback

class CamerasMainFragmentCallback(
    val fragment: CamerasMainFragment,
    val kind: Int
) : ViewCallback {

    override fun onSelected(position: Int) {
        fragment.eventCounter = position
        fragment.setBellIndicator(position > 0)
    }

    override fun onFinished() {
    }
}
