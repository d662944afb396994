/*
 * Posted on the script name input once the sheet is set up (ActionRunnable kind 12 of the merged
 * runnable, which the app.dispatch3 holder no longer carries): focuses the name field and brings up
 * the keyboard, as the IR command naming screen does for its chips input.
 */
package app.scripts.ui

import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout

class NameInputFocus(private val fragment: ScriptNameFragment) : Runnable {
    override fun run() {
        // The view may be gone by the time the post runs; then nothing is focused.
        val chipsLayout = fragment.binding?.presenter as CyberixTextInputWithChipsLayout? ?: return
        val editText = (chipsLayout.getVoiceHint() as CyberixEditTextInputWithBanner).input
            .findViewById<EditText>(R.id.editTextArea) ?: return
        editText.requestFocus()
        // With SHOW_IMPLICIT the system may decline to show the keyboard.
        chipsLayout.context.getSystemService(InputMethodManager::class.java)
            ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
