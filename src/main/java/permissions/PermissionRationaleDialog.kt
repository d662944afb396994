/*
 * Tells why location access is asked before the system request is made again: a dialog with the
 * location access summary whose confirm button runs the request it was given (the server sheet's
 * LocationPermissionRequest); cancel only closes it.
 */
package permissions

import android.content.Context
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R

class PermissionRationaleDialog(private val context: Context, private val request: Runnable) {

    fun show() {
        val dialog = TwoButtonDialog(
            context,
            "",
            context.getString(R.string.location_access_dialog_summary),
            context.getString(R.string.ok),
            context.getString(R.string.cancel)
        )
        dialog.onPositiveClick = { request.run() }
        dialog.show()
    }
}
