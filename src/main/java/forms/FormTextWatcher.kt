/*
 * Watches the inputs of a sign-in form: any edit clears the errors shown on the form.
 */
package forms

import app.ui.widgets.TextInputListener

class FormTextWatcher(private val form: LoginForm) : TextInputListener {
    override fun onTextChanged(text: String) {
        form.clearErrors()
    }

    override fun onLimitReached() {
    }
}
