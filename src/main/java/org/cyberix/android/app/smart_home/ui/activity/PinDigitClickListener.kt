/*
 * Gives one vibration and enters the clicked digit into the pin code. Written from its caller; it
 * was kind 28 of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.view.View
import android.widget.TextView
import app.pin.PinCodePresenter
import org.cyberix.android.app.smart_home.ApplicationSmartHome

/** Gives one vibration and enters the clicked digit into the pin code. */
class PinDigitClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val sheet = target as PinCodeSheet
        val textView = argument as TextView

        // Every key press vibrates before the digit is read.
        ApplicationSmartHome.vibrator.vibrate(2)
        val pinListener = sheet.pinListener
        // The key's label is parsed as the digit, so only keys whose text is a plain
        // integer may use this code; other text throws NumberFormatException.
        val digit = textView.text.toString().toInt()
        (pinListener as PinCodePresenter).onDigit(digit)
    }
}
