/*
 * Email field listener of the sign-up and demo screens: typing clears the error shown on the
 * field, as the password recovery screen's own listener does.
 */
package inputs

import app.ui.widgets.TextInputListener
import org.cyberix.android.designapi.CyberixEditTextInput

class FieldTextWatcher(private val input: CyberixEditTextInput) : TextInputListener {

    override fun onTextChanged(kommon: String) {
        input.setError(null)
    }

    override fun onLimitReached() {}
}
