/*
 * Follow-up actions for ReminderFormFragment. Id 0 calls c() on the submit button, refreshes the
 * submit state and shows a generic error snackbar. Any other id turns the push-notification switch
 * off.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.common.snackbar.AppUtils
import messages.makeSnackbar
import listitem.ListItemSwitch
import org.cyberix.android.app.smart_home_services.R

class NotifyStateAction(val fragment: ReminderFormFragment, val actionId: Int) : () -> Unit {
    override fun invoke() {
        when(actionId){
            0 -> with(fragment) {
                binding.submitButton.c()
                refreshSubmitState()
                AppUtils.makeSnackbar(binding.root, getString(R.string.error), null, null, null).D()
            }
            else -> with(fragment) {
                // Keeps the switch listener from reacting to this programmatic change
                isUpdatingSwitch = true
                binding.pushNotifications.apply {
                    ListItemSwitch.setChecked(this, false)
                }
                // The flag is reset immediately after the change, so only this one change is
                // skipped and later user toggles are handled again.
                isUpdatingSwitch = false
                refreshSubmitState()
            }
        }
    }
}
