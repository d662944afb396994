/*
 * The login and password inputs of a sign-in form and the errors shown on them: empty fields are
 * marked before a sign-in starts, and rejected credentials are shown on the form (the login field
 * marked, the password field carrying the message). Other failures are left to the screen.
 */
package forms

import auth.FailureReason
import auth.InvalidCredentials
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput

class LoginForm(
    val primary: CyberixEditTextInput,
    val secondary: CyberixEditTextInput,
) {

    /**
     * Marks the empty fields and returns the first of them, login before password, or null when
     * both are filled. Both empty: the login field is marked with a blank error and the password
     * field says that the fields must be filled.
     */
    fun validateInputs(): CyberixEditTextInput? {
        val loginEmpty = primary.getText().isEmpty()
        val passwordEmpty = secondary.getText().isEmpty()
        val context = primary.context
        if (loginEmpty) {
            primary.setError(if (passwordEmpty) "" else context.getString(R.string.fill_text_field))
        }
        if (passwordEmpty) {
            secondary.setError(
                context.getString(if (loginEmpty) R.string.fill_text_fields else R.string.fill_text_field)
            )
        }
        return when {
            loginEmpty -> primary
            passwordEmpty -> secondary
            else -> null
        }
    }

    /** True when the failure was shown on the form. */
    fun handleLoginError(reason: FailureReason): Boolean {
        if (reason !is InvalidCredentials) return false
        primary.setError("")
        secondary.setError(secondary.context.getString(R.string.error_login_pass))
        return true
    }

    fun clearErrors() {
        primary.setError(null)
        secondary.setError(null)
    }
}
