/*
 * Collects a password and its repeat to finish linking a social account. An activity-scoped
 * AuthViewModel supplies the session and email from earlier screens. A fragment-scoped
 * MergeAccountViewModel receives both passwords together with that email and publishes a result
 * that the screen renders. If the session or the email is missing, a toast is shown and nothing is
 * wired.
 */
package org.cyberix.android.feature.auth.ui.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.auth.password.AuthBaseFragment
import app.auth.state.ArchiveItem
import app.auth.state.AuthViewModel
import app.auth.state.CodeSent
import app.auth.state.FailedResult
import app.auth.state.StoryFragment
import auth.AlreadyRegistered
import app.auth.state.MergeAccountViewModel
import app.auth.state.SocialPasswordFactory
import logging.Logger
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthSocialPasswordBinding

/**
 * Экран ввода пароля при привязке соцаккаунта.
 */
internal class AuthSocialPasswordFragment : AuthBaseFragment() {

    /**
     * Shared with the other screens of the activity; the factory runs only when no instance exists
     * yet.
     */
    private val emailViewModel: AuthViewModel by activityViewModels {
        SocialPasswordFactory(this, 0).invoke() as ViewModelProvider.Factory
    }

    private val passwordViewModel: MergeAccountViewModel by viewModels {
        SocialPasswordFactory(this, 1).invoke() as ViewModelProvider.Factory
    }

    internal var binding: FragmentAuthSocialPasswordBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentAuthSocialPasswordBinding
            .inflate(inflater)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both checks are needed because the email is sent with the passwords; returning early
        // skips the listeners and the result observer.
        if (emailViewModel.sessionFlow == null || emailViewModel.email.isEmpty()) {
            Logger.warn("сценарий привязки потерян: сессии или почты нет")
            Toast.makeText(
                requireContext(),
                R.string.empty_email_and_user_entity,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        binding!!.completePasswordButton.setOnClickListener {
            // The fields are read at click time and null text becomes an empty string; no check is
            // made here that the two passwords match.
            // The shared model keeps the password for the code screen's resend.
            emailViewModel.password = binding?.password?.text.orEmpty()
            passwordViewModel.createAccountWithPasswords(
                password = binding?.password?.text.orEmpty(),
                repeatPassword = binding?.repeatPassword?.text.orEmpty(),
                email = emailViewModel.email,
                session = emailViewModel.sessionFlow
            )
        }

        // кнопка доступна, когда заполнены оба поля пароля
        val textChangeListener: (String) -> Unit = {
            binding?.completePasswordButton?.isEnabled =
                !binding?.password?.text.isNullOrEmpty() &&
                    !binding?.repeatPassword?.text.isNullOrEmpty()
        }
        // The listener ignores its argument and reads both fields, so typing in either field
        // re-checks the pair: "abc" with an empty repeat keeps the button disabled.
        binding!!.password.setTextWatcher(textChangeListener)
        binding!!.repeatPassword.setTextWatcher(textChangeListener)

        // The observer is tied to the view lifecycle, so results stop arriving after
        // onDestroyView.
        passwordViewModel.result.observe(viewLifecycleOwner, ::render)
    }

    /**
     * Shows the merge request's outcome, as the password screen's observer in the merged
     * ReferenceDispatcher (kind 2) does: a sent code keeps the merge flag for the code screen and
     * opens it; a failure shows the reason. Both set the result back to idle first, so returning
     * here does not repeat them.
     */
    internal fun render(state: ArchiveItem) {
        when (state) {
            is CodeSent -> {
                binding?.completePasswordButton?.hideLoading()
                emailViewModel.shouldMerge = state.withMerge
                passwordViewModel.result.value = StoryFragment
                findNavController().navigate(R.id.authSocialCodeFragment)
            }
            is FailedResult -> {
                binding?.completePasswordButton?.hideLoading()
                passwordViewModel.result.value = StoryFragment
                val reason = state.reason
                val message = if (reason is AlreadyRegistered) reason.message else getString(R.string.social_network_post_new_email_error)
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

}
