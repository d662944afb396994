/*
 * System back of the controllers wizard: on a later page it goes back one page and stops the
 * adding flow, as the step row's back button (BackToolbarClick) does; on the first page it closes
 * the wizard.
 */
package app.controllers.wizard

import androidx.activity.OnBackPressedCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity

class WizardBackCallback(private val activity: ControllersWizardActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        val page = activity.binding.viewPager.currentItem
        if (page > 0) {
            WizardNavigator(activity).selectPage(page - 1)
            activity.cancelWifiAddingFlow()
        } else {
            activity.finish()
        }
    }
}
