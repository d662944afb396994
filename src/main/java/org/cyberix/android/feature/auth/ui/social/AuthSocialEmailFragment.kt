/*
 * Collects an email address for linking a social account and passes it to the activity-scoped
 * AuthViewModel when the next button is pressed. The view model is fetched in onViewCreated, so
 * the click and text listeners can rely on it being set, because both run only later. The next
 * button is enabled only while the field holds an address that matches the platform email pattern.
 */
package org.cyberix.android.feature.auth.ui.social

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import authcore.AuthDispatchers
import authcore.AuthRequest
import app.auth.password.AuthBaseFragment
import app.auth.state.AuthViewModel
import app.auth.state.ViewModelFactory
import flows.requestFlowOf
import io.appmetrica.analytics.AppMetrica
import logging.Logger
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthSocialEmailBinding

/**
 * Экран ввода электронной почты при привязке соцаккаунта.
 */
internal class AuthSocialEmailFragment : AuthBaseFragment() {

    private var binding: FragmentAuthSocialEmailBinding? = null
    private lateinit var emailViewModel: AuthViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentAuthSocialEmailBinding
            .inflate(inflater)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // проверка доступности хоста авторизации
        requireAuthHost()
        AppMetrica.reportEvent("scr_registration")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("onViewCreated")

        // проверка доступности хоста авторизации
        requireAuthHost()
        // ViewModelProvider returns the AuthViewModel the activity already holds if there is one,
        // so this factory and its request flow are used only on first creation.
        val requestFlow = requestFlowOf(AuthRequest(1), AuthDispatchers.shared)
        emailViewModel =
            ViewModelProvider(requireActivity(), ViewModelFactory(requestFlow, 1))
                .get(AuthViewModel::class.java)

        val binding = binding ?: return

        binding.nextButton.setOnClickListener {
            // The field is read at click time, so the address sent is whatever is shown when the
            // button is pressed.
            emailViewModel.requestEmailBind(binding.emailEdit.getText())
            findNavController().navigate(R.id.authSocialPasswordFragment)
        }

        binding.emailEdit.setTextWatcher {
            binding.nextButton.isEnabled = Patterns.EMAIL_ADDRESS
                .matcher(binding.emailEdit.getText())
                .matches()
        }
    }
}
