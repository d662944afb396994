/*
 * Saves a newly created and repeated PIN. On the PIN screen it then finishes with result 11 (the
 * settings screen turns the PIN on); in the settings PIN sheet it turns the PIN on and closes the
 * sheet, whose close action shows the new state.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.content.SharedPreferences
import androidx.fragment.app.DialogFragment
import locking.PinCreated

class PinCreatedAction(private val host: Any, private val created: PinCreated) : Runnable {

    override fun run() {
        when (host) {
            is PinCodeActivity -> {
                host.preferencesHolder.savePin(created.pin)
                host.setResult(11)
                host.finish()
            }
            is PinCodeSheet -> {
                host.pinState.savePin(created.pin)
                (host.pinState.store.preferences as SharedPreferences).edit().putBoolean("pin_needed", true).apply()
                (host.parentFragment as? DialogFragment)?.dismiss()
            }
        }
    }
}
