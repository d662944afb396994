/*
 * Runs one of two actions, chosen by id, on the save button of a ChannelFragment.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import org.cyberix.android.designapi.CyberixButton

/** Handlers for the save button: starting a save and restoring the button afterwards. */
internal class ChannelErrorHandler(private val target: ChannelFragment, private val id: Int) : () -> Unit {

    override fun invoke() {
        when (id) {
            // Disabling comes first, so a second tap cannot start another save; without a device
            // nothing is saved and the button stays disabled.
            0 -> {
                (target.binding!!.saveButton as CyberixButton).isEnabled = false
                target.device?.let { target.saveTitle(it) }
            }
            else -> {
                (target.binding!!.saveButton as CyberixButton).run {
                    hideLoading()
                    setVisibility(View.VISIBLE)
                    isEnabled = true
                }
            }
        }
    }
}
