/*
 * Creates the login view model of the password login screen around its login flow.
 */
package login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth3.LoginFlow
import app.auth5.LoginViewModel

class LoginViewModelFactory(private val flow: LoginFlow) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel(flow) as T
}
