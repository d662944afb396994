/*
 * Handles clicks on the devices update screen. Kind 0 starts the update-all flow and any other
 * kind closes the activity. The update flow opens a dialog chosen by whether the low-charge list
 * (activity.updateState) is empty. That list must already have been filled by
 * DevicesUpdateHandler.
 */
package app.devices.ui

import android.view.View
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.update.DevicesUpdateActivity
import org.cyberix.android.app.smart_home_services.R

class DevicesUpdateClickHandler(
    private val activity: DevicesUpdateActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // While hasOnlineHouse() is true, the guard dialog takes the place of both update
                // dialogs.
                if (activity.hasOnlineHouse()) {
                    activity.showGuardDialog()
                } else {
                    // If any device has a low charge, a single-button warning is shown and its
                    // button runs DevicesUpdateAction kind 1. Otherwise a cancel/update
                    // confirmation is shown and its update button runs kind 2.
                    val shouldShowWarning = activity.updateState.isNotEmpty()

                    if (shouldShowWarning) {
                        val dialog = TwoButtonDialog(
                            activity,
                            activity.getString(R.string.some_device_wont_update),
                            activity.getString(R.string.unable_to_update_low_charge),
                            activity.getString(R.string.ok_string),
                            null
                        )
                        dialog.leftClickAction = DevicesUpdateAction(activity, 1)
                        dialog.showSingleButton()
                        // Either dialog is stored in activity.guardDialog, so the activity holds a
                        // reference to whichever dialog is currently open.
                        activity.guardDialog = dialog
                    } else {
                        val dialog = TwoButtonDialog(
                            activity,
                            activity.getString(R.string.update_installation),
                            activity.getString(R.string.update_from_5_to_20_mins),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.update)
                        )
                        dialog.rightClickAction = DevicesUpdateAction(activity, 2)
                        // The left cancel button has no action assigned, so it only relies on
                        // whatever default the dialog provides.
                        dialog.showDualButtons()
                        activity.guardDialog = dialog
                    }
                }
            }

            else -> {
                activity.finish()
            }
        }
    }
}
