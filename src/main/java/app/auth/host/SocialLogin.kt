/*
 * Tells a registered networks screen how the social sign-in its web page started ended (the
 * merged ActionDispatcher kind 3): a session that needs an e-mail reports success and opens the
 * e-mail screen; a failed exchange reports failure and shows a short error. Either way the shared
 * view model's state goes back to Idle, so a result is handled once; other states are left alone.
 */
package app.auth.host

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.fragment.findNavController
import app.auth.state.FailedEvent
import authflow.EmailRequired
import emailbinding.BindingState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.social.AuthSocialNetworksFragment

class SocialLogin {

    /** The networks screen registered now: set by register, cleared with its view. */
    internal var screen: AuthSocialNetworksFragment? = null

    internal fun register(fragment: AuthSocialNetworksFragment, onSuccess: () -> Unit, onFailure: () -> Unit) {
        screen = fragment
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && screen === fragment) screen = null
        })
        val state = fragment.emailBindingFlow.state
        state.observe(fragment.viewLifecycleOwner) { result ->
            when (result) {
                EmailRequired -> {
                    onSuccess()
                    state.value = BindingState.Idle
                    fragment.findNavController().navigate(R.id.authSocialEmailFragment)
                }
                is FailedEvent -> {
                    onFailure()
                    state.value = BindingState.Idle
                    Toast.makeText(fragment.requireContext(), R.string.error_cant_login, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
