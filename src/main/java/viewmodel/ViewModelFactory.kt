/*
 * Creates the login screen's view models from the dependency it is given: kind 1 the login
 * attempts view model (lockout after failed logins) from its PIN preferences store, kind 2 the
 * login view model from a login flow.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth3.LoginFlow
import app.session.PinStore

class ViewModelFactory(
    private val kind: Int,
    private val dependency: Any,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (kind) {
        1 -> app.login.LoginViewModel(dependency as PinStore) as T
        else -> app.auth5.LoginViewModel(dependency as LoginFlow) as T
    }
}
