/*
 * Handles the next button and the sign-in container of LocalServerAuthFragment2, chosen by action,
 * working directly on that fragment's bindings and view models.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

import android.view.View
import app.auth4.TextPatterns
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import app.auth.password.PasswordValidator

class LocalServerAuthClickListener(
    val fragment: LocalServerAuthFragment2,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Checks run in order and stop at the first failure: the serial from the
                // arguments, which defaults to empty, then the password pair, then the login
                // pattern.
                fragment.isSkipping = false
                val login = (fragment.binding.login as CyberixEditTextInput).getText().toString().trim()
                val password = (fragment.binding.firstPassword as CyberixEditTextInput).getText()
                val serialNumber = fragment.arguments!!.getString("local_hub_serial", "")
                if (serialNumber.isEmpty()) {
                    fragment.showError(R.string.error_serial, 0)
                } else if (PasswordValidator.validatePasswords(
                        ApplicationSmartHome.instance,
                        fragment.binding.firstPassword as CyberixEditTextInput,
                        fragment.binding.secondPassword as CyberixEditTextInput
                    )
                ) {
                    // A login fails when it does not match LATIN_PATTERN or does match
                    // CYRILLIC_PATTERN; the field is then marked, focused and the error repeated
                    // in a snackbar.
                    if (!TextPatterns.latinPattern.matches(login) ||
                        TextPatterns.cyrillicPattern.matches(login)
                    ) {
                        (fragment.binding.login as CyberixEditTextInput).setError(
                            fragment.getString(R.string.error_invalid_login)
                        )
                        (fragment.binding.login as CyberixEditTextInput).requestFocus()
                        fragment.showError(R.string.error_invalid_login, -1)
                    } else {
                        // Credentials go to both view models before the fetch: later steps read
                        // them from AuthCredentialsViewModel, and the fragment's onAuthState
                        // continues from AuthViewModel's state.
                        fragment.hubViewModel.login = login
                        fragment.hubViewModel.password = password
                        fragment.authViewModel.login = login
                        fragment.authViewModel.password = password
                        fragment.authViewModel.fetchBySerial(serialNumber)
                    }
                }
            }
            else -> {
                // Screen type 15 goes straight to the next step; any other type retries the shared
                // session, whose LoggedIn event then navigates with isSkipping set.
                fragment.isSkipping = true
                if (fragment.screenType == 15) {
                    fragment.onNextScreen()
                } else {
                    fragment.loginViewModel.retry()
                }
            }
        }
    }
}
