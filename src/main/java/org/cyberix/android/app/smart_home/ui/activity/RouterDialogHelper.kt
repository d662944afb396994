/*
 * The router web page's alert and confirm dialogs (RouterChromeClient's onJsAlert/onJsConfirm).
 * One dialog shows at a time: a new one first dismisses the last, which criticalDialog keeps so
 * that the activity can close it in onStop and when the server comes back.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.content.Context
import android.net.Uri
import app.ui.widgets.TwoButtonDialog
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home_services.R

class RouterDialogHelper(private val context: Context) {

    /** The dialog shown last; null before the first. */
    var criticalDialog: TwoButtonDialog? = null

    /**
     * Shows the page's message under the page host (the whole URL when it has no host). A
     * confirmation has cancel and yes buttons (false and true); an alert one OK button (true).
     * Closing the dialog without a button reports false; the callback runs once either way.
     */
    fun showConfirmDialog(url: String?, message: String?, isConfirmation: Boolean, callback: (Boolean) -> Unit) {
        val handled = Ref.BooleanRef()
        criticalDialog?.dismiss()
        var host = Uri.parse(url ?: "").host ?: ""
        if (host.isEmpty()) {
            host = url ?: ""
        }
        val dialog: TwoButtonDialog
        if (isConfirmation) {
            dialog = TwoButtonDialog(
                context, host, message ?: "", context.getString(R.string.cancel),
                context.getString(R.string.yes_string)
            )
            dialog.setLeftClickListener { invokeOnce(handled, callback, false) }
            dialog.setRightClickListener { invokeOnce(handled, callback, true) }
        } else {
            dialog = TwoButtonDialog(context, host, message ?: "", context.getString(R.string.dialog_button_ok))
            dialog.setLeftClickListener { invokeOnce(handled, callback, true) }
        }
        dialog.dismissAction = { invokeOnce(handled, callback, false) }
        criticalDialog = dialog
        if (isConfirmation) dialog.showDualButtons() else dialog.showSingleButton()
    }

    companion object {
        /** Invokes [callback] only on the first call for the given flag. */
        @JvmStatic
        fun invokeOnce(invoked: Ref.BooleanRef, callback: (Boolean) -> Unit, value: Boolean) {
            if (invoked.element) {
                return
            }
            invoked.element = true
            callback(value)
        }
    }
}
