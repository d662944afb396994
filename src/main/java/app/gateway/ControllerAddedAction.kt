/*
 * Closes the controllers wizard from the "controller added" snackbar: a tap on its check icon
 * ends the wizard.
 */
package app.gateway

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity

class ControllerAddedAction(private val activity: ControllersWizardActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
