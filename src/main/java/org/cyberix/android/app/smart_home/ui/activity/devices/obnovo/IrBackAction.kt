/*
 * Back step of the IR screens (IRDevicesActivity, IRWizardActivity), shared by the toolbar's back
 * button and the system back: go back one destination in the IR navigation graph, and close the
 * screen when there is nothing left to go back to. A screen that handles back itself
 * (IrCommandListener) takes the step instead.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import ircommands.IrCommandListener
import androidx.navigation.Navigation
import org.cyberix.android.app.smart_home_services.R

class IrBackAction(private val activity: Activity) : Runnable {

    override fun run() {
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.fragHostIr)
        val screen = host?.childFragmentManager?.primaryNavigationFragment
        if (screen is IrCommandListener) {
            screen.onBackPressed()
            return
        }
        val navController = Navigation.findNavController(activity, R.id.fragHostIr)
        if (!navController.popBackStack()) {
            activity.finish()
        }
    }
}
