/*
 * Shows a single-button error dialog saying the IR key could not be checked, built from the
 * fragment's string resources.
 */
package app.ir.wizard

import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRTemplateFragment
import org.cyberix.android.app.smart_home_services.R

fun showIrKeyCheckDialog(irTemplateFragment: IRTemplateFragment) {

    val context = irTemplateFragment.requireContext()
    val message: String = irTemplateFragment.getString(R.string.unable_to_check_ir_key)
    val okText:String = irTemplateFragment.getString(R.string.ok)
    val twoButtonDialog: TwoButtonDialog = TwoButtonDialog(context, message, "", okText, null)
    // The dialog is stored on the fragment before it is shown.
    irTemplateFragment.loadErrorDialog= twoButtonDialog
    twoButtonDialog.showSingleButton()
}
