/*
 * The trailing icon of a custom server row: asks to delete the server address. The confirmation
 * dialog is kept in the fragment's discoveryJob; its left button dismisses it and its right button
 * runs ServerDeleteConfirmAction (remove the address and rebuild the list).
 */
package org.cyberix.android.feature.auth.ui.server

import actions.CallbackInvoker
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R

class ServerDeleteAction(val fragment: ServerPickAuthFragment, val address: String?) : () -> Unit {

    override fun invoke() {
        val dialog = TwoButtonDialog(fragment.requireContext(),
            fragment.getString(R.string.server_delete_title),
            fragment.getString(R.string.server_delete_summary),
            fragment.getString(R.string.cancel),
            fragment.getString(R.string.delete_string))
            .apply {
                leftClickAction = CallbackInvoker(this, 0)
                rightClickAction = ServerDeleteConfirmAction(fragment, address, this)
                showCriticalButtons()
            }
        fragment.discoveryJob = dialog
    }
}
