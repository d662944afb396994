/*
 * Gives one vibration and enters the clicked digit into the pin code. Written from its caller; it
 * was kind 28 of the merged app.chat.ActionClickListener, whose target and argument it keeps. The
 * digit goes to the sheet's dots, as on the PIN screen.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.view.View
import android.widget.TextView
import dots.DotsPinInteractor
import org.cyberix.android.app.smart_home.ApplicationSmartHome

/** Gives one vibration and enters the clicked digit into the pin code. */
class PinDigitClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val sheet = target as PinCodeSheet
        val textView = argument as TextView

        // Every key press vibrates before the digit is read.
        ApplicationSmartHome.vibrator.vibrate(2)
        // The key's label is parsed as the digit, so only keys whose text is a plain
        // integer may use this code; other text throws NumberFormatException.
        val digit = textView.text.toString().toInt()
        (sheet.dotsInteractor as DotsPinInteractor).onDigitEntered(digit)
    }
}
