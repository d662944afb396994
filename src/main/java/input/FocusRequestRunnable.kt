/*
 * Posted after a screen update: moves the input focus to the edit text and opens the soft keyboard
 * for it. owner is the screen that posted it.
 */
package input

import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class FocusRequestRunnable(val editText: EditText, val kind: Int, val owner: Any) : Runnable {

    override fun run() {
        editText.requestFocus()
        val imm = editText.context.getSystemService(InputMethodManager::class.java)
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
