/*
 * Local hub registration: loading, success and failure states of the register form.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there. The states are those of
 * app.auth4.AuthViewModel's registration by serial number; a 409 (login taken) is Conflict, a
 * failed connection NetworkFailure, a failure without a message UnknownFailure.
 */
package org.cyberix.android.app.smart_home.ui.activity.login.fragments

import androidx.lifecycle.Observer
import android.os.Bundle
import android.widget.Toast
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import logging.Logger3
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import auth.NetworkFailure as NetworkError
import auth.Conflict as SameLoginError
import auth.SerialError
import auth.UnknownFailure as SystemError
import app.auth4.AuthState
import app.auth4.FailedState as RegisterFailure
import app.auth4.Idle as RegisterIdle
import app.auth4.Loading as RegisterLoading
import app.auth4.RegisterSuccess

class HubRegisterStateObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer renders the local hub registration states. Loading shows progress on the
        // form button, success navigates to the completion screen and failure shows a toast.
        val target = this.target as LocalServerHubAuthFragment
        val fs = value as AuthState?
        when (fs) {
            is RegisterLoading -> {
                (target.binding.scannerContent.d as CyberixButton).showLoading()
            }
            is RegisterSuccess -> {
                (target.binding.scannerContent.d as CyberixButton).hideLoading()
                // After success the state goes back to idle and the stored login and
                // password are cleared before navigating, so a later visit starts empty.
                target.authViewModel.state.setValue(RegisterIdle)
                target.authViewModel.login = ""
                target.authViewModel.password = ""
                target.authViewModel.state.setValue(RegisterIdle)

                // The completion screen gets its title, summary and button text, the local
                // login screen as its done target, the success animation, and a hidden
                // back button.
                val extras = Bundle().apply {
                    putString("title", target.resources.getString(R.string.registration_completed_title))
                    putString("summary", target.resources.getString(R.string.complete_summary_reg_local_center))
                    putString("done_button_text", target.resources.getString(R.string.proceed_to_login))
                    putInt("done_nav_target", R.id.localLoginAuthFragment)
                    putBoolean("show_success_animation", true)
                    putBoolean("hide_back_button", true)
                }
                target.navController!!.navigate(R.id.completeAuthFragment, extras, null)
            }
            is RegisterFailure -> {
                (target.binding.scannerContent.d as CyberixButton).hideLoading()
                // On failure the state returns to idle, so the same failure is not
                // rendered twice.
                target.authViewModel.state.setValue(RegisterIdle)
                // The code that just failed is remembered, so the scanner does not send it again.
                target.savedAddress = target.selectedAddress
                // The barcode view is touched only while the scanner is scanning.
                if (target.scanner.isScanning()) {
                    (target.binding.scannerContent.e as DecoratedBarcodeView).resume()
                }
                // Each known failure reason has its own message, and any other reason
                // shows the generic error string for a long toast.
                Toast.makeText(
                    target.requireContext(),
                    when (fs.reason) {
                        is SystemError -> R.string.error_system
                        is SerialError -> R.string.error_serial
                        is SameLoginError -> R.string.error_same_login
                        is NetworkError -> R.string.check_network
                        else -> R.string.error
                    },
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> {
                // Idle, null and any other states are only logged, leaving the form as it
                // is.
                Logger3.tree.debug("renderRegisterState: %s", fs)
            }
        }
    }
}
