/*
 * The confirm button of DskBottomSheet: hands the typed code to the sheet's helper and closes the
 * sheet. kind is the code type: 0 serial number, 1 MAC address, 2 DSK (sent as its digits, without
 * the dashes formatDsk shows), 3 Matter code.
 */
package app.lambda

import android.view.View
import org.cyberix.android.designapi.CyberixEditTextInput

class CompleteClickListener(private val sheet: DskBottomSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val text = (sheet.requireBinding.e as CyberixEditTextInput).getText()
        val code = if (kind == 2) text.filter { it.isDigit() } else text.trim()
        sheet.helper?.onEvent(code)
        // Marks the code as given, so the sheet's dismiss callback (SwitchLambda 0) sends no empty DSK.
        sheet.wasShown = true
        sheet.dismissSheet()
    }
}
