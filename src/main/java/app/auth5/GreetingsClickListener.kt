/*
 * Handles clicks on the greetings auth screen, choosing behaviour by the mode given at
 * construction. Mode 0 hides the soft keyboard and validates the typed email. A valid email is
 * stored on the fragment and starts a one-time code request, whose progress
 * GreetingsResultObserver reacts to. Modes 1 to 3 navigate to the login, social network and server
 * pick screens, and any other mode opens a licence page URL.
 */
package app.auth5

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import dispatch.AppUtils
import app.email.EmailUtils
import app.session.AppDependencies
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class GreetingsClickListener(
    private val fragment: GreetingsAuthFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The mode tells which control of the greetings screen this listener is attached to
        when (mode) {
            0 -> {
                val keyboardInflater = fragment.requireActivity().currentFocus

                // This runs only when some view has focus; without one there is no window token
                // and the keyboard step is skipped.
                keyboardInflater?.apply {
                    val inputMgr = fragment.requireActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    inputMgr.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }

                val screen = fragment
                val emailField = screen.requireBinding().loginInput
                val rawEmail = EmailUtils.normalize(emailField.text)

                when {
                    // An empty address gets the fill-in error and focus, and no request is sent.
                    rawEmail.isEmpty() -> {
                        emailField.setError(screen.getString(R.string.fill_text_field))
                        emailField.requestFocus()
                    }
                    !EmailUtils.validator.matches(EmailUtils.normalize(rawEmail)) -> {
                        emailField.setError(screen.getString(R.string.incorrect_email))
                        emailField.requestFocus()
                    }
                    else -> {
                        // Stored so the result observer can refill the field when the email is
                        // rejected as incorrect.
                        screen.email = rawEmail
                        screen.otpViewModel!!.startSync(rawEmail, true)
                    }
                }
            }
            1 -> fragment.navController.navigate(R.id.loginAuthFragment, null, null)
            2 -> fragment.navController.navigate(R.id.authSocialNetworksFragment, null, null)
            3 -> fragment.navController.navigate(R.id.serverPickAuthFragment, null, null)
            else -> {
                val context = fragment.requireContext()
                // Licence page of the connected gate controller, or the default one
                val licensesUrl = AppDependencies.lastViewModel?.gateInfo?.privacyPolicyUrl
                    ?: "https://vendor.example/licenses_detail/"
                AppUtils.openUrlInBrowser(context, licensesUrl)
            }
        }
    }
}
