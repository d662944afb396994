/*
 * Result of the router check on the router-found step: closing marks the router SUCCESSFUL, an
 * update (with or without a message) marks it ERROR; either way the step then finishes.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router

import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.view.StatusRouter

class RouterCheckCallback(private val fragment: RouterFoundFragment) : RefreshCallback {

    override fun onClose() {
        fragment.routerStatus = StatusRouter.SUCCESSFUL
        fragment.onNextScreen()
    }

    override fun onUpdate() {
        fragment.routerStatus = StatusRouter.ERROR
        fragment.onNextScreen()
    }

    override fun onUpdateWithMessage(message: String?) {
        fragment.routerStatus = StatusRouter.ERROR
        fragment.onNextScreen()
    }
}
