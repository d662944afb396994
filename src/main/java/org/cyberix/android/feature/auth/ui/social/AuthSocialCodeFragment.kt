/*
 * Collects the email verification code for linking a social account. An activity-scoped
 * AuthViewModel supplies the session and email, and a fragment-scoped EmailMergeViewModel receives
 * the entered code and publishes the binding state that the screen renders. onViewCreated first
 * checks that a session exists, then fills the hint, wires the code input, observes the state,
 * starts the resend timer and finally posts alterAccount. The resend timer and the view binding
 * live only between onCreateView and onDestroyView, which releases both.
 */
package org.cyberix.android.feature.auth.ui.social

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isGone
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.auth.password.AuthBaseFragment
import app.auth.state.AnimatorEndListener
import app.auth.state.AuthViewModel
import app.auth.state.Confirmed
import app.auth.state.ProgressListener
import app.auth.state.Resent
import app.auth.state.ResendFailedState
import app.auth.state.SignInFailedState
import app.session.AppNavigator
import auth.AlreadyRegistered
import auth.FailureReason
import auth.InvalidCode
import app.auth.state.EmailMergeViewModel
import app.auth.state.TimeoutCountDownTimer as ResendCodeTimer
import app.auth.state.SocialCodeFactory
import logging.Logger
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthSocialCodeBinding

/**
 * Экран ввода кода верификации электронной почты при привязке соцаккаунта.
 */
internal class AuthSocialCodeFragment : AuthBaseFragment() {

    /**
     * Scoped to the activity, so this is the same instance that earlier screens filled with the
     * session and email; the factory lambda runs only if no instance exists yet.
     */
    internal val codeViewModel: AuthViewModel by activityViewModels {
        SocialCodeFactory(this, 0).invoke() as ViewModelProvider.Factory
    }

    /**
     * Scoped to this fragment, so the merge state is dropped together with the fragment.
     */
    internal val bindingViewModel: EmailMergeViewModel by viewModels {
        SocialCodeFactory(this, 1).invoke() as ViewModelProvider.Factory
    }

    internal var binding: FragmentAuthSocialCodeBinding? = null

    // таймер до доступности повторной отправки кода
    private var resendTimer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentAuthSocialCodeBinding
            .inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        // Cancelled here because the timer was started with this fragment and would otherwise keep
        // ticking after the view is gone.
        resendTimer?.cancel()
        resendTimer = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a session nothing is wired (no listeners, observer or timer), so the screen
        // stays inert after the toast.
        if (codeViewModel.sessionFlow == null) {
            Logger.warn("сценарий привязки потерян: сессии нет")
            Toast.makeText(
                requireContext(),
                R.string.empty_email_and_user_entity,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        binding!!.emailConfirmHint.text = codeViewModel.email.let { email ->
            if (email.isEmpty()) {
                getString(R.string.code_description, "")
            } else {
                // почта в подсказке выделяется жирным
                val description = getString(R.string.code_description, email)
                SpannableString(description).apply {
                    val start = description.indexOf(email)
                    if (start >= 0) {
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            start + email.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }

        // The code is paired with the email held by the shared model, not one read from this
        // screen.
        binding!!.codeInput.setOnCodeCompleteListener { code ->
            bindingViewModel.completeEmailMerge(
                email = codeViewModel.email,
                code = code,
                session = codeViewModel.sessionFlow,
                merge = codeViewModel.shouldMerge
            )
        }

        bindingViewModel.bindingState.observe(
            viewLifecycleOwner,
            ::render
        )

        startResendTimer()

        // Posted to the view's queue, so it runs on the main thread after onViewCreated and all
        // the setup above have finished.
        view.post { codeViewModel.alterAccount() }
    }

    /**
     * Разблокировка ввода кода и скрытие прогрессбара.
     */
    internal fun enableCodeInput() {
        binding!!.codeInput.setInputEnabled(true)
        binding!!.progressBar.isGone = true
    }

    /**
     * Shows a binding state, as the code screen's observer in the merged ReferenceDispatcher (kind 1)
     * does: a confirmed code leaves the snackbar flags for the start screen in "auth_prefs", clears
     * the binding data and returns to the start; a resent code unlocks a fresh input; a failed
     * confirmation or resend unlocks the input and shows the reason. Each handled state sets the
     * result back to idle, so it is not handled twice.
     */
    internal fun render(state: ProgressListener) {
        when (state) {
            is Confirmed -> {
                bindingViewModel.result.value = AnimatorEndListener
                val editor = requireContext().getSharedPreferences("auth_prefs", 0).edit()
                if (state.withMerge) {
                    editor.putBoolean("show_merge_email_snackbar", true)
                } else {
                    editor.putBoolean("show_email_changed_snackbar", true)
                    editor.putString("changed_email", codeViewModel.email)
                }
                editor.apply()
                codeViewModel.sessionFlow = null
                codeViewModel.email = ""
                codeViewModel.password = ""
                codeViewModel.shouldMerge = false
                AppNavigator.returnToStart(requireActivity())
            }
            is Resent -> {
                enableCodeInput()
                codeViewModel.shouldMerge = state.withMerge
                bindingViewModel.result.value = AnimatorEndListener
                binding!!.codeInput.reset()
            }
            is SignInFailedState -> {
                enableCodeInput()
                bindingViewModel.result.value = AnimatorEndListener
                if (state.reason is InvalidCode) {
                    binding!!.codeInput.setError(getString(R.string.incorrect_code))
                }
                showFailure(state.reason, R.string.social_network_confirm_new_email_error)
            }
            is ResendFailedState -> {
                enableCodeInput()
                bindingViewModel.result.value = AnimatorEndListener
                showFailure(state.reason, R.string.social_network_post_new_email_error)
            }
            else -> {}
        }
    }

    /** The server's text for an already registered address, else the screen's generic message. */
    private fun showFailure(reason: FailureReason, fallback: Int) {
        val message = if (reason is AlreadyRegistered) reason.message else getString(fallback)
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /** Таймер для заблокированной кнопки "Отправить код еще раз" */
    internal fun startResendTimer() {
        // Cancelling first keeps only one timer running if this is called again.
        resendTimer?.cancel()

        binding!!.sendCodeAgain.visibility = View.GONE
        binding!!.sendCode.visibility = View.VISIBLE

        resendTimer = ResendCodeTimer(0, this).start()
    }

}
