/*
 * Apply button of the captcha screens that send an email with the captcha answer (demo access and
 * password recovery). A bad email is shown on its field and a bad answer by
 * CaptchaFragment.validateInput; otherwise the form's view model sends the request, kind 0 as a
 * demo registration and 1 as a password recovery (runAccountRequest).
 */
package app.ui.flow

import android.view.View
import app.auth.password.AuthBaseFragment
import app.email.EmailUtils
import org.cyberix.android.designapi.CyberixEditTextInput

class CaptchaSubmitClickListener(
    private val fragment: CaptchaFragment,
    private val emailInput: CyberixEditTextInput,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val error = AuthBaseFragment.validateEmail(emailInput.text)
        if (error != 0) {
            emailInput.setError(fragment.getString(error))
            emailInput.requestFocus()
            return
        }
        val captcha = fragment.getText()
        if (!fragment.validateInput(captcha)) return
        val viewModel = fragment.captchaFormViewModel
        val email = EmailUtils.normalize(emailInput.text)
        val request: suspend () -> Any? = { runAccountRequest(viewModel, email, captcha, kind) }
        @Suppress("UNCHECKED_CAST")
        viewModel.load(request as Function1<Any?, Any?>)
    }
}
