/*
 * Handles the two buttons of the local server form: code 0 validates and submits, and any other
 * code navigates up. On submit, the typed login and password are stored on the fragment, and the
 * password, host and login fields are checked. On success it obtains an activity-scoped
 * AuthViewModel, hands it the credentials and moves to hubSlFragment.
 */
package app.auth4

import android.view.View
import app.auth.password.PasswordValidator
import app.auth.state.DeviceViewModelFactory
import app.common.ViewModelLookup as ComponentHolder
import app.session.DeviceRepository
import app.auth3.AuthFlows
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.localcenter.LocalServerAuthFragment

class LocalServerClickListener(
    private val fragment: LocalServerAuthFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.login = fragment.viewBinding.loginEdit.text
                fragment.password = fragment.viewBinding.firstPasswordEdit.text
                // The password check runs first and sets its own field errors. The login check
                // below still runs when it fails, so both fields can show errors at once.
                val passwordsOk = PasswordValidator.validatePasswords(
                    fragment.requireContext(),
                    fragment.viewBinding.firstPasswordEdit,
                    fragment.viewBinding.secondPasswordEdit,
                )
                // An empty login gives fill_text_field. A login is accepted only when latinPattern
                // accepts it and cyrillicPattern rejects it, and any other result gives
                // error_invalid_login.
                val loginError =
                    if (fragment.login.length == 0) R.string.fill_text_field
                    else if (TextPatterns.latinPattern.matches(fragment.login) &&
                        !TextPatterns.cyrillicPattern.matches(fragment.login)
                    ) null
                    else R.string.error_invalid_login
                val loginOk = if (loginError != null) {
                    fragment.viewBinding.loginEdit.setError(fragment.getString(loginError))
                    fragment.viewBinding.loginEdit.requestFocus()
                    false
                } else {
                    true
                }
                if (passwordsOk && loginOk) {
                    val login = fragment.login
                    val password = fragment.password
                    val owner = fragment.requireActivity()
                    fragment.authScreensHost
                    val queue = owner.viewModelStore
                    val extras = owner.defaultViewModelCreationExtras
                    val devices = AuthFlows.newDevicesScreen(DeviceRepository(1))
                    val factory = DeviceViewModelFactory(devices, 3)
                    val holder = ComponentHolder(queue, factory, extras)
                    val modelClass = AuthViewModel::class
                    val modelName = modelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    // Uses the activity's viewModelStore and a key in the default
                    // ViewModelProvider form built from the qualified class name, so the model is
                    // looked up at activity scope rather than at this fragment's scope.
                    val authVm = holder.getViewModel(
                        modelClass,
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$modelName",
                    ) as AuthViewModel
                    authVm.login = login
                    authVm.password = password
                    fragment.navController.navigate(R.id.hubSlFragment, null, null)
                }
            }
            else -> {
                fragment.navController.navigateUp()
            }
        }
    }
}
