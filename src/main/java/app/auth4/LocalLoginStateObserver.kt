/*
 * Applies the local center login states to the local login screen: the login button shows its
 * loading while the login runs; once signed in the start screen takes over (it routes on to the
 * main screen); a failure ends the loading and is shown on the form, or as a toast when the form
 * has no place for it.
 */
package app.auth4

import android.widget.Toast
import androidx.lifecycle.Observer
import app.auth5.ActionHandler
import app.auth5.AnimatorEndListener
import app.auth5.ClockEvent
import app.auth5.FailedState
import app.session.AppNavigator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.localcenter.LocalLoginAuthFragment

class LocalLoginStateObserver(private val fragment: LocalLoginAuthFragment) : Observer<ActionHandler> {
    override fun onChanged(value: ActionHandler) {
        val button = fragment.vb.loginButton
        when (value) {
            is AnimatorEndListener -> button.showLoading()
            is ClockEvent -> {
                button.hideLoading()
                fragment.viewModel.resetState()
                AppNavigator.returnToStart(fragment.requireActivity())
            }
            is FailedState -> {
                button.hideLoading()
                fragment.viewModel.clearFailure()
                if (fragment.inputValidator?.handleLoginError(value.reason) != true) {
                    Toast.makeText(fragment.requireContext(), R.string.error_cant_login, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
