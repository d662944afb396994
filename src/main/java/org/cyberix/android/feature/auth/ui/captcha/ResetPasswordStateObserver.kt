/*
 * The new-password screen's update state (the reset role of the merged ActionDispatcher, kind 28):
 * while the update runs the button shows its progress; a success or failure first puts the state
 * back to idle, so that it is acted on only once, and ends the progress. A success says so and
 * opens the start screen again; a failure shows one generic message.
 */
package org.cyberix.android.feature.auth.ui.captcha

import android.widget.Toast
import app.session.AppNavigator
import app.ui.flow.ActionHandler
import app.ui.flow.FailedState
import app.ui.flow.LoadState
import app.ui.flow.LoadingState
import app.ui.flow.SuccessState
import org.cyberix.android.app.smart_home_services.R

class ResetPasswordStateObserver(val fragment: ResetPasswordAuthFragment) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (value as LoadState?) {
            is LoadingState -> fragment.binding?.button?.showLoading()
            is SuccessState -> {
                fragment.passwordResetViewModel.selection.value = ActionHandler
                fragment.binding?.button?.hideLoading()
                Toast.makeText(fragment.requireContext(), R.string.password_updated, Toast.LENGTH_LONG).show()
                AppNavigator.returnToStart(fragment.requireActivity())
            }
            is FailedState -> {
                fragment.passwordResetViewModel.selection.value = ActionHandler
                fragment.binding?.button?.hideLoading()
                Toast.makeText(fragment.requireContext(), R.string.password_updated_error, Toast.LENGTH_LONG).show()
            }
            else -> {
            }
        }
        return Unit
    }
}
