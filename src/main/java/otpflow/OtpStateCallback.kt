/*
 * Applies the one-time code view model to the code entry screen. Kind 0 observes loginCompleted:
 * a completed sign-in returns to the start screen, which routes on to the main screen. Kind 1
 * observes the code state: a running request shows the spinner and locks the input; a resent code
 * restarts the resend countdown and rewrites the description; a failure shows a wrong code inline
 * on the input, locks the input until the retry time after too many attempts, restarts the
 * countdown for a resend that came too early and shows any other reason in the error dialog.
 */
package otpflow

import android.view.View
import android.widget.TextView
import app.auth.state.TimeoutCountDownTimer
import app.session.AppNavigator
import auth.InvalidCode
import auth.InvalidCredentials
import auth.ResendTimeout
import auth.TooManyAttempts
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment
import timber.log.Timber

class OtpStateCallback(
    private val fragment: AuthOtpCodeFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        if (kind == 0) {
            if (value == true) {
                Timber.i("Successful login via OTP")
                AppMetrica.reportEvent("otp_success")
                AppNavigator.returnToStart(fragment.requireActivity())
            }
            return
        }
        val binding = fragment.viewBinding ?: return
        val pinInput = binding.otpPinInput as OtpPinInputView
        when (val state = value as OtpCodeState) {
            is PendingCodeState -> {
                pinInput.setInputEnabled(false)
                (binding.otpResendAgain as CyberixButton).visibility = View.GONE
                (binding.otpResendTimer as TextView).visibility = View.GONE
                (binding.otpAuthorizeProgress as CyberixSpinner).visibility = View.VISIBLE
            }
            is CodeSentState -> {
                showIdle(binding)
                pinInput.setInputEnabled(true)
                pinInput.reset()
                val resendAt = state.resendAt ?: 0L
                val expireAt = state.expireAt ?: 0L
                // Kept in the arguments, so a recreated screen starts from the new code.
                fragment.arguments?.putLong("initial_resend_timeout", resendAt)
                fragment.arguments?.putLong("initial_expire_at", expireAt)
                fragment.showResendTimer(resendAt)
                fragment.setEnterCodeDescription(AuthOtpCodeFragment.getMinutesUntil(expireAt), fragment.email)
            }
            is CodeFailedState -> {
                showIdle(binding)
                onFailure(state, pinInput)
            }
            else -> {
                showIdle(binding)
                pinInput.setInputEnabled(true)
            }
        }
    }

    private fun onFailure(state: CodeFailedState, pinInput: OtpPinInputView) {
        val reason = state.reason
        when (reason) {
            is TooManyAttempts -> {
                AppMetrica.reportEvent("otp_block")
                pinInput.hideError()
                fragment.showErrorDialog(
                    fragment.getString(R.string.otp_rate_limit_title),
                    fragment.getString(R.string.otp_rate_limit_description),
                    null,
                )
                // The input stays locked until the retry time; a missing one unlocks it at once.
                val retryAt = reason.retryAtMillis ?: 0L
                val delayMillis = (retryAt - System.currentTimeMillis()).coerceAtLeast(0L)
                fragment.expireTimer?.cancel()
                if (delayMillis == 0L) {
                    pinInput.setInputEnabled(true)
                    pinInput.reset()
                } else {
                    fragment.showResendTimer(retryAt, R.string.otp_enter_code_timer)
                    pinInput.setInputEnabled(false)
                    fragment.expireTimer = TimeoutCountDownTimer(delayMillis, fragment, 5).start()
                }
            }
            is ResendTimeout -> {
                pinInput.setInputEnabled(true)
                fragment.showResendTimer(System.currentTimeMillis() + reason.timeoutMillis)
            }
            is InvalidCode, is InvalidCredentials -> {
                AppMetrica.reportEvent("otp_error")
                pinInput.setInputEnabled(true)
                pinInput.setError(fragment.getString(R.string.otp_error_invalid_code))
            }
            else -> {
                pinInput.setInputEnabled(true)
                pinInput.hideError()
                fragment.showErrorDialog(fragment.getString(R.string.error), fragment.getErrorMessage(reason), null)
            }
        }
    }

    /** Hides the spinner and shows the resend countdown or, when it has run out, the resend button. */
    private fun showIdle(binding: bindings.OtpCodeBinding) {
        (binding.otpAuthorizeProgress as CyberixSpinner).visibility = View.GONE
        val timerActive = fragment.isResendTimerActive
        (binding.otpResendTimer as TextView).visibility = if (timerActive) View.VISIBLE else View.GONE
        (binding.otpResendAgain as CyberixButton).visibility = if (timerActive) View.GONE else View.VISIBLE
    }
}
