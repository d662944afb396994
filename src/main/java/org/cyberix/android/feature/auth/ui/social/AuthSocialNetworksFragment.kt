/*
 * Shows the social networks available for sign-in and manages a login progress indicator. It
 * attaches to the activity-scoped AuthViewModel and resets its binding state unless a binding flow
 * is already under way. The progress is hidden when the state leaves that flow, when social login
 * reports back, or when the result launcher returns. The network list is shown at once from the
 * cached copy and is then replaced by a server fetch delivered on the main thread.
 */
package org.cyberix.android.feature.auth.ui.social

import io.reactivex.schedulers.Schedulers
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.lifecycle.ViewModelProvider
import authcore.AuthDispatchers
import authcore.AuthRequest
import app.auth.password.AuthBaseFragment
import androidx.activity.result.contract.ActivityResultContracts
import app.auth.state.AuthViewModel
import app.auth.state.SocialNetworkResult
import emailbinding.BindingState
import app.auth.state.ViewModelFactory
import flows.requestFlowOf
import io.reactivex.internal.functions.Functions
import logging.Logger
import observers.ConsumerObserver
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthSocialNetworksBinding
import org.cyberix.android.iotapi.net.ApiServiceClient
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Экран списка соцсетей для авторизации.
 */
internal class AuthSocialNetworksFragment : AuthBaseFragment() {

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created; the web sign-in's code is exchanged for the session.
     */
    internal val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SocialNetworkResult(this))

    internal var binding: FragmentAuthSocialNetworksBinding? = null

    private lateinit var networks: List<Any?>

    internal lateinit var emailBindingFlow: AuthViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return FragmentAuthSocialNetworksBinding
            .inflate(inflater)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun hideProgress() {
        // The safe calls make this a no-op when a callback arrives after onDestroyView has cleared
        // the binding.
        binding?.loginProgress?.isInvisible = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("onViewCreated")

        // общая с AuthSocialPasswordFragment вью-модель в рамках активити
        requireAuthHost()
        val requestFlow = requestFlowOf(AuthRequest(1), AuthDispatchers.shared)
        emailBindingFlow =
            ViewModelProvider(requireActivity(), ViewModelFactory(requestFlow, 1))
                .get(AuthViewModel::class.java)

        val state = emailBindingFlow.state
        // A binding flow in progress is kept, so returning to this screen does not reset it; any
        // other leftover state is replaced by Idle.
        if (state.value !is BindingState.BindingFlowState) {
            state.value = BindingState.Idle
        }
        emailBindingFlow.state.observe(viewLifecycleOwner) {
            if (it !is BindingState.BindingFlowState) hideProgress()
        }

        // Both callbacks only hide the progress, so success and failure end the same way on this
        // screen.
        requireAuthHost().socialLogin.register(
            this,
            { hideProgress() },
            { hideProgress() },
        )

        // показ сохранённого списка соцсетей и его обновление с сервера
        val networksController = requireAuthHost().socialNetworks
        // Without a controller the list is neither shown nor fetched.
        if (networksController != null) {
            networksController.update(ApiServiceClient(7).cached())
            networksController.refresh()
            val request = ApiServiceClient(7).fetch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerObserver(
                { loaded: List<String> ->
                    networksController.update(loaded)
                    networksController.refresh()
                },
                { },
                Functions.EMPTY_ACTION
            )
            // A failed fetch reaches the empty error handler, so the cached list stays on screen.
            request.subscribe(observer)
            // The controller keeps the observer that holds the running subscription.
            networksController.subscription = observer
        }
    }

}
