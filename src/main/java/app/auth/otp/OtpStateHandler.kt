/*
 * Applies OTP screen states and events to the views of an AuthOtpCodeFragment. Mode 0 takes
 * AlertIconListener states and any other mode takes OtpEvent values; each branch casts the value
 * unchecked, so a mismatched type throws ClassCastException. A state that carries a resend timeout
 * and an expiry stores both in the fragment arguments, restarts the resend timer and rewrites the
 * description. FailedState picks between the resend button, a timer and an error dialog. Among
 * events, ActionHandler logs success and calls returnToStart, GuardHeaderItem shows the failure
 * and may lock input until a retry time, and ClockEvent leaves only the progress spinner visible.
 */
package app.auth.otp

import android.view.View
import android.widget.TextView
import auth.InvalidCode
import auth.ResendTimeout
import auth.TooManyAttempts
import app.camera3.ActionListenerProxy
import io.appmetrica.analytics.AppMetrica
import logging.Logger3
import app.session.AppNavigator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment
import app.auth.state.TimeoutCountDownTimer

class OtpStateHandler(
    private val fragment: AuthOtpCodeFragment,
    private val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                with(fragment) {
                    val state = value as AlertIconListener

                    // Every state except AlertState touches the resend button stateRef:
                    // AlertClickListener and FailedState enable it, and ActivityCallbacks disables
                    // it.
                    when (state) {
                        is AlertClickListener -> {
                            // A null resendTimeout or expireAt becomes 0L, and that 0L is what
                            // gets stored, timed and turned into minutes.
                            val defaultResendTimeoutMillis = state.resendTimeout ?: 0L
                            val defaultExpiresAtMillis = state.expireAt ?: 0L

                            with(oneTimeCodeViewModel) { uiState.l(AlertState) }
                            (viewBinding!!.stateRef as CyberixButton).setEnabled(true)

                            // Digits are cleared only when resetCode is false; a true flag keeps
                            // what was typed.
                            if (!state.resetCode) {
                                (viewBinding!!.recyclerView as OtpPinInputView).reset()
                            }
                            // Обновляем персистентный UI-state фрагмента
                            arguments?.putLong(
                                "initial_resend_timeout",
                                defaultResendTimeoutMillis
                            )
                            // arguments is nullable, so when there is no arguments bundle both
                            // writes are skipped without error.
                            arguments?.putLong(
                                "initial_expire_at",
                                defaultExpiresAtMillis
                            )

                            // Mode 2 runs the timer from the state's timeout, the same value that
                            // was just stored.
                            showResendTimer(2, defaultResendTimeoutMillis)

                            // The description shows the minutes left until expireAt, together with
                            // the email.
                            setEnterCodeDescription(
                                getMinutesUntil(defaultExpiresAtMillis), email
                            )
                        }

                        is FailedState -> {
                            with(oneTimeCodeViewModel) { uiState.l(AlertState) }
                            (viewBinding!!.stateRef as CyberixButton).setEnabled(true)

                            val reason = state.reason
                            // isInitialState only feeds the listener of the generic error dialog
                            // below.
                            val isInitialState = state.initial
                            val isTooManyAttempts = reason is TooManyAttempts
                            // A retry timer counts as present for TooManyAttempts with a
                            // retryAtMillis, or for ResendTimeout. TooManyAttempts with a null
                            // retryAtMillis gives false, so the resend button shows and the timer
                            // label hides.
                            val hasRetryTimer =
                                if (isTooManyAttempts) (reason as TooManyAttempts).retryAtMillis != null else reason is ResendTimeout

                            // Отображаем кнопку переотправки запроса если нет таймера ожидания
                            if (!hasRetryTimer) {
                                (viewBinding!!.stateRef as CyberixButton).visibility = View.VISIBLE
                                (viewBinding!!.adapterHolder as TextView).visibility = View.GONE
                            }

                            when (isTooManyAttempts) {
                                true -> {
                                    // A null codeExpiresAtMillis is passed to getMinutesUntil as
                                    // 0L.
                                    setEnterCodeDescription(
                                        getMinutesUntil((reason as TooManyAttempts).codeExpiresAtMillis ?: 0L),
                                        email
                                    )


                                    val errorTitle = getString(R.string.otp_rate_limit_title)
                                    // reason is a local val, so the cast above smart-casts it to
                                    // TooManyAttempts for getErrorMessage and retryAtMillis below.
                                    val errorMessage = getErrorMessage(reason)

                                    // This rate-limit dialog gets null as its third argument, so
                                    // no listener is attached; the timer starts only when
                                    // retryAtMillis is set.
                                    showErrorDialog(errorTitle, errorMessage, null)

                                    // Отображаем таймер ожидания Если указано время повторной отправки
                                    reason.retryAtMillis?.let { retryAtMillis ->
                                        showResendTimer(2, retryAtMillis)
                                    }
                                }

                                false -> {
                                    // Without too many attempts, a ResendTimeout only restarts the
                                    // timer with its timeoutMillis, and every other reason gets a
                                    // generic error dialog.
                                    when (reason) {
                                        is ResendTimeout -> showResendTimer(
                                            2, reason.timeoutMillis
                                        )

                                        else -> {
                                            // Only this dialog receives an ActionListenerProxy,
                                            // built from isInitialState, the fragment and mode 10.
                                            showErrorDialog(
                                                getString(R.string.error),
                                                getErrorMessage(reason),
                                                ActionListenerProxy(isInitialState, fragment, 10),
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        is ActivityCallbacks -> {
                            (viewBinding!!.stateRef as CyberixButton).setEnabled(false)
                        }

                        is AlertState -> {
                        }
                    }
                }
            }
            else -> {
                with(fragment) {
                    val event = value as OtpEvent

                    when (event) {
                        is ActionHandler -> {
                            with(oneTimeCodeViewModel) { progressState.l(AnimatorEndListener) }

                            Logger3.info("Successful login via OTP")
                            // After logging and reporting, sessionHost.navigator is cast to
                            // AppNavigator, which throws if it is another type, and returnToStart
                            // receives the activity.
                            AppMetrica.reportEvent("otp_success")

                            (sessionHost.navigator as AppNavigator).returnToStart(
                                requireActivity()
                            )
                        }

                        is GuardHeaderItem -> {
                            with(oneTimeCodeViewModel) { progressState.l(AnimatorEndListener) }

                            // Whatever the reason, this branch ends by showing the confirm button
                            // and hiding the spinner. It then shows either the timer label or the
                            // resend button, depending on isResendTimerActive.
                            val reason = event.reason

                            // TooManyAttempts locks input until retryAtMillis; any other reason
                            // marks the error as shown and re-enables input.
                            if (reason is TooManyAttempts) {
                                // Увеличил счетчик количество блоков OTP кода
                                AppMetrica.reportEvent("otp_block")
                                (viewBinding!!.recyclerView as OtpPinInputView).hideError()

                                val errorTitle = getString(R.string.otp_rate_limit_title)
                                // Unlike the FailedState branch, the message here is the fixed
                                // rate-limit description, not getErrorMessage(reason).
                                val errorMessage = getString(R.string.otp_rate_limit_description)

                                showErrorDialog(errorTitle, errorMessage, null)

                                // A missing retryAtMillis becomes 0L, which lies in the past and
                                // so leads to the immediate unlock below.
                                val expiresAtMillis = reason.retryAtMillis ?: 0L

                                updateResendTimer(
                                    R.string.otp_enter_code_timer, expiresAtMillis
                                )

                                // The remaining wait is clamped at zero: a retry time 30000 ms
                                // ahead gives 30000, and a past or missing one gives 0.
                                val delayMillis =
                                    (expiresAtMillis - System.currentTimeMillis()).coerceAtLeast(
                                        0L
                                    )

                                // Any earlier countdown is cancelled first, so it cannot keep
                                // running next to the one started below.
                                expireTimer?.cancel()

                                // With no wait left, the input is enabled and reset at once.
                                // Otherwise input stays disabled, and a TimeoutCountDownTimer with
                                // mode 5 for the remaining delay is started and kept in
                                // expireTimer.
                                when (delayMillis) {
                                    0L -> {
                                        (viewBinding!!.recyclerView as OtpPinInputView).apply {
                                            setInputEnabled(true)
                                            reset()
                                        }
                                    }

                                    else -> {
                                        (viewBinding!!.recyclerView as OtpPinInputView).setInputEnabled(false)

                                        expireTimer = TimeoutCountDownTimer(
                                            delayMillis, fragment, 5
                                        ).start()
                                    }
                                }

                            } else {
                                (viewBinding!!.recyclerView as OtpPinInputView).errorShown = true

                                // InvalidCode is reported as otp_error and shown inline on the pin
                                // input; other reasons hide the inline error and open a dialog
                                // with getErrorMessage.
                                if (reason is InvalidCode) {
                                    AppMetrica.reportEvent("otp_error")
                                    (viewBinding!!.recyclerView as OtpPinInputView).setError(getString(R.string.otp_error_invalid_code))
                                } else {
                                    (viewBinding!!.recyclerView as OtpPinInputView).hideError()
                                    showErrorDialog(
                                        getString(R.string.error),
                                        getErrorMessage(reason),
                                        null
                                    )
                                }

                                (viewBinding!!.recyclerView as OtpPinInputView).setInputEnabled(true)
                            }

                            (viewBinding!!.confirmButton as CyberixButton).visibility = View.VISIBLE
                            (viewBinding!!.progressSpinner as CyberixSpinner).visibility = View.GONE
                            (viewBinding!!.stateRef as CyberixButton).visibility =
                                if (isResendTimerActive) View.GONE else View.VISIBLE
                            (viewBinding!!.adapterHolder as TextView).visibility =
                                if (isResendTimerActive) View.VISIBLE else View.GONE
                        }

                        is ClockEvent -> {
                            (viewBinding!!.recyclerView as OtpPinInputView).setInputEnabled(false)

                            (viewBinding!!.adapterHolder as TextView).visibility = View.GONE
                            (viewBinding!!.confirmButton as CyberixButton).visibility = View.GONE
                            (viewBinding!!.stateRef as CyberixButton).visibility = View.GONE

                            (viewBinding!!.progressSpinner as CyberixSpinner).visibility = View.VISIBLE
                        }

                        is AnimatorEndListener -> {
                        }
                    }
                }
            }
        }
    }
}
