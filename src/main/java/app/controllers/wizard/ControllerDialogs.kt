/*
 * The error dialogs of the controller adding screens: a controller already added (one close
 * button), and a controller not found (close, and a button that opens the controller
 * documentation screen). Each is shown at once and returned so the caller can keep it; the given
 * listener hears when it is dismissed.
 */
package app.controllers.wizard

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.home.ImageViewActivity
import org.cyberix.android.app.smart_home_services.R

object ControllerDialogs {
    @JvmStatic
    fun showControllerAlreadyAddedDialog(activity: Activity, dismissListener: DialogInterface.OnDismissListener?): TwoButtonDialog {
        val dialog = TwoButtonDialog(
            activity,
            activity.getString(R.string.error),
            activity.getString(R.string.controller_mac_already_added),
            activity.getString(R.string.close),
        )
        listenDismiss(dialog, dismissListener)
        dialog.showSingleButton()
        return dialog
    }

    @JvmStatic
    fun showControllerNotFoundDialog(activity: Activity, dismissListener: DialogInterface.OnDismissListener?): TwoButtonDialog {
        val dialog = TwoButtonDialog(
            activity,
            activity.getString(R.string.controller_not_found),
            activity.getString(R.string.controller_not_found_summary),
            activity.getString(R.string.close),
            activity.getString(R.string.documentation),
        )
        dialog.setRightClickListener { activity.startActivity(Intent(activity, ImageViewActivity::class.java)) }
        listenDismiss(dialog, dismissListener)
        dialog.showDualButtons()
        return dialog
    }

    /** A controller add refused because the house's guard is armed (409 "Guard is active"). */
    @JvmStatic
    fun showHouseUnderGuardDialog(activity: Activity, dismissListener: DialogInterface.OnDismissListener?): TwoButtonDialog {
        val dialog = TwoButtonDialog(
            activity,
            activity.getString(R.string.error),
            activity.getString(R.string.house_under_guard),
            activity.getString(R.string.close),
        )
        listenDismiss(dialog, dismissListener)
        dialog.showSingleButton()
        return dialog
    }

    /** Once shown, the dialog's dismissal also reaches the listener (the dialog still forgets itself). */
    private fun listenDismiss(dialog: TwoButtonDialog, dismissListener: DialogInterface.OnDismissListener?) {
        if (dismissListener == null) return
        dialog.showAction = {
            dialog.dialog?.setOnDismissListener { shown ->
                dialog.dialog = null
                dismissListener.onDismiss(shown)
            }
        }
    }
}
