/*
 * Closes the controllers wizard once the "controller added" snackbar that carries this action
 * is done with.
 */
package app.gateway

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity

class ControllerAddedAction(private val activity: ControllersWizardActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        activity.finish()
    }
}
