/*
 * Receives state values for the greetings screen and casts them by mode. Mode 0 treats them as
 * external sign-in AuthStatus values, and other modes treat them as one-time code SyncState
 * values. Finished states are set back to idle in the owning view model, so a later re-delivery
 * sees the idle value and does nothing. The screen then opens home, shows a toast, moves to code
 * entry or marks the email field.
 */
package app.auth5

import app.session.AppNavigator
import android.widget.Toast
import auth.InvalidEmail as IncorrectEmail
import app.auth.otp.FailedState
import app.auth.otp.SyncIdle
import app.auth.otp.SyncLoading
import app.auth.otp.SyncState
import app.auth.otp.SyncSuccess
import app.auth.state.AuthStatus
import app.auth.state.FailedStatus
import app.auth.state.StatusIdle
import app.auth.state.SuccessStatus
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class GreetingsResultObserver(
    private val fragment: GreetingsAuthFragment,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // Mode 0 observes the external sign-in, any other mode the one-time code request
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if mode 0 is attached to a source of other
                // values.
                val status = p1 as AuthStatus
                fragment.apply {
                    if (status is SuccessStatus) {
                        greetingsViewModel!!.state.value = StatusIdle
                        AppNavigator.returnToStart(requireActivity())
                    } else if (status is FailedStatus) {
                        greetingsViewModel!!.state.value = StatusIdle
                        Toast.makeText(requireContext(), R.string.error_cant_login, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val state = p1 as SyncState
                fragment.apply {
                    if (state is SyncSuccess) {
                        otpViewModel!!.state.value = SyncIdle
                        requireBinding().enterByEmail.hideLoading()
                        // The pair carried by the success state is passed on to the code entry
                        // screen unchanged.
                        navigateToOtp(state.first, state.second)
                    } else if (state is FailedState) {
                        requireBinding().enterByEmail.hideLoading()
                        // A rejected email keeps the user on this screen, restoring lastEmail
                        // saved by the click listener; any other failure still continues to code
                        // entry with null arguments.
                        if (state.reason is IncorrectEmail) {
                            otpViewModel!!.state.value = SyncIdle
                            val input = requireBinding().loginInput
                            input.setText(email)
                            input.setError(getString(R.string.incorrect_email))
                            input.requestFocus()
                        } else {
                            otpViewModel!!.state.value = SyncIdle
                            navigateToOtp(null, null)
                        }
                    } else if (state is SyncLoading) {
                        requireBinding().enterByEmail.showLoading()
                    } else if (state !is SyncIdle) {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
    }
}
