/*
 * Result of a Z-Wave activation retry: any update stops the progress, and a message of exactly
 * "400" also triggers the bad-request handling; closing does nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway

import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback

class ActivateZwaveCallback(private val fragment: ActivateZwaveFragment) : RefreshCallback {

    override fun onClose() {
    }

    override fun onUpdate() {
        fragment.stopProgress()
    }

    override fun onUpdateWithMessage(message: String?) {
        fragment.stopProgress()
        if ("400" == message) {
            fragment.onBadRequest()
        }
    }
}
