/*
 * Back step of the IR screens (IRDevicesActivity, IRWizardActivity), shared by the toolbar's back
 * button and the system back: go back one destination in the IR navigation graph, and close the
 * screen when there is nothing left to go back to.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo

import android.app.Activity
import androidx.navigation.Navigation
import org.cyberix.android.app.smart_home_services.R

class IrBackAction(private val activity: Activity) : Runnable {

    override fun run() {
        val navController = Navigation.findNavController(activity, R.id.fragHostIr)
        if (!navController.popBackStack()) {
            activity.finish()
        }
    }
}
