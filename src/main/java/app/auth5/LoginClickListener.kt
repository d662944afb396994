/*
 * Handles clicks on the login screen by the mode given at construction. Mode 0 hides the keyboard,
 * clears both form errors, validates the inputs and starts a login. Mode 1 opens the
 * forgotAuthFragment screen, and any other mode finishes the host activity.
 */
package app.auth5

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.password.LoginAuthFragment

class LoginClickListener(
    private val fragment: LoginAuthFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The mode tells which control of the login screen this listener is attached to
        when (mode) {
            0 -> fragment.apply {
                requireActivity().currentFocus
                    ?.let { inputView ->

                        val inputMethodManager = requireActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        inputMethodManager.hideSoftInputFromWindow(
                            inputView.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }

                // Errors are cleared before validating, so only problems found by this attempt
                // stay shown.
                formErrors.secondary.setError(null)
                formErrors.primary.setError(null)

                // A non-null result is a field that failed validation; it gets focus and no login
                // starts.
                val invalidInput = formErrors.validateInputs()

                if (invalidInput != null) {
                    invalidInput.requestFocus()
                } else {
                    val enteredUsername = binding.tariffButton.text
                    val enteredPassword = binding.searchView.text

                    // With rememberLogin set, the credentials are stored on the fragment, where
                    // LoginStateObserver mode 0 reads them back, and viewModel logs in. Otherwise
                    // fallbackViewModel is used and nothing is stored; a null view model skips the
                    // call.
                    if (rememberLogin) {
                        lastLogin = enteredUsername
                        lastPassword = enteredPassword
                        viewModel?.login(enteredUsername, enteredPassword)
                    } else {
                        fallbackViewModel?.login(enteredUsername, enteredPassword)
                    }
                }
            }
            1 -> fragment.navController.navigate(R.id.forgotAuthFragment, null, null)
            else -> fragment.requireActivity().finish()
        }
    }

}
