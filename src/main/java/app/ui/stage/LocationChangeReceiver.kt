/*
 * Receiver a wizard step registers between onStart and onStop for location provider changes
 * (LocationManager.PROVIDERS_CHANGED_ACTION): each broadcast tells the step, which re-checks
 * whether location is on.
 */
package app.ui.stage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LocationChangeReceiver(private val step: WizardStepFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        step.onLocationAvailabilityChanged()
    }
}
