/*
 * One click listener serves four buttons of the local login screen, chosen by the action code
 * given at construction. Code 0 goes to server selection. Code 1 hides the keyboard, clears and
 * validates the form, and passes the typed login and password to the view model. Code 2 opens
 * slAuthFragment, and any other code opens the privacy policy in a browser.
 */
package app.auth4

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.session.AppDependencies
import androidx.navigation.NavOptions
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.localcenter.LocalLoginAuthFragment

class LocalLoginClickListener(
    private val fragment: LocalLoginAuthFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val opts = NavOptions.Builder()
                    .setPopUpTo(R.id.greetingsAuthFragment, false)
                    .build()
                fragment.navController.navigate(R.id.serverPickAuthFragment, null, opts)
            }
            1 -> {
                // login clicked — collapse keyboard, validate inputs, dispatch login
                fragment.requireActivity().currentFocus?.let {
                    // Runs only when some view has focus, because that view's window token is
                    // needed to hide the keyboard.
                    val service = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    (service as InputMethodManager).hideSoftInputFromWindow(
                        it.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS,
                    )
                }
                val formErrors = fragment.inputValidator!!
                // Both errors are cleared before validation, so only problems found in this
                // attempt stay visible.
                formErrors.primary.setError(null as String?)
                formErrors.secondary.setError(null as String?)
                val firstInvalid = formErrors.validateInputs()
                // validateInputs returns the first invalid field, which takes focus. The login
                // call is made only when it returns null.
                if (firstInvalid != null) {
                    firstInvalid.requestFocus()
                } else {
                    val login = fragment.vb.loginInput.text
                    val password = fragment.vb.passwordInput.text
                    fragment.viewModel.login(login, password)
                }
            }
            2 -> {
                fragment.navController.navigate(R.id.slAuthFragment, null, null)
            }
            else -> {
                val nav = fragment.authScreensHost.navigator
                val activity = fragment.requireContext()
                fragment.authScreensHost
                // Falls back to a fixed address when there is no last view model, no gate info or
                // no policy URL.
                val gateUrl = AppDependencies.lastViewModel?.gateInfo?.privacyPolicyUrl
                    ?: "https://vendor.example/licenses_detail/"
                nav.openUrlInBrowser(activity, gateUrl)
            }
        }
    }
}
