/*
 * Notification step: each cameras emission is logged, and a loaded list refills the camera section.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import androidx.lifecycle.Observer
import logging.Logger3
import app.resource.Resource
import app.resource.ResourceStatus

class NotificationCamerasObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer logs the status of every emission, but only SUCCESS calls onCamerasLoaded.
        // That callback gets no data, so the fragment must read the cameras from its own
        // source.
        val target = this.target as NotificationStepFragment
        val result = value as Resource<*>
        val status = result.status
        Logger3.tree.debug("handleCameras %s", status)
        if (result.status === ResourceStatus.SUCCESS) {
            target.onCamerasLoaded()
        }
    }
}
