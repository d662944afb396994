/*
 * Shows save and reset failures on a ControllerDetailsFragment's screen, or finishes it with
 * result 3. Both error paths show nothing unless owner.isAdded returns true; the save path clears
 * pendingMessage regardless, and the reset path hides the spinner before its alarm.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.more.binding.ControllerDetailsBinding
import org.cyberix.android.app.smart_home_services.R

class SaveResetActions(
    val owner: ControllerDetailsFragment
) {
    fun showSaveError() {
        owner.pendingMessage = null
        if (owner.isAdded) {
            val screen = owner.screen

            screen.showAlarm(
                (if (screen.state?.isIrc() == true) {
                    R.string.cannot_save_irc
                } else {
                    R.string.cannot_save_controller
                }),
                R.drawable.ic_symbol_xmark
            )
        }
    }

    fun showResetError() {
        if (owner.isAdded) {
            val screen = owner.screen

            (screen.detailsBinding as ControllerDetailsBinding).operationProgress.visibility = View.GONE

            screen.showAlarm(
                R.string.cannot_reset_controller,
                R.drawable.ic_symbol_xmark
            )
        }
    }

    fun showStep() {
        owner.finishWithResult(3)
    }
}
