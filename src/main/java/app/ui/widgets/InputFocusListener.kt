/*
 * Opens the soft keyboard for inputField when the watched view gains focus, requesting it
 * implicitly through the input method service found via input's context, and mirrors focus into
 * the container's selected state.
 */
package app.ui.widgets

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

class InputFocusListener(
    private val input: EditText,
    private val inputField: EditText,
    private val container: LinearLayout,
) : View.OnFocusChangeListener {

    override fun onFocusChange(
        view: View,
        hasFocus: Boolean,
    ) {
        if (hasFocus) {
            val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
        }
        container.isSelected = hasFocus
    }
}
