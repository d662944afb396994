/*
 * Collects a login and password for a local center inside the device wizard, signs in with them
 * and, once a session is open, moves to the next wizard step. The login button runs a center login
 * through a fragment-scoped LoginViewModel. A successful login stores the credentials in the
 * activity-shared AuthCredentialsViewModel and starts the shared LoginSessionViewModel, whose
 * LoggedIn event navigates on. Views and the activity-scoped view models are bound in
 * onCreateView, so onViewCreated, which uses them, must run after it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ButtonInputsBinding
import app.auth5.LoginViewModel
import app.auth5.ActionHandler as LoginState
import app.auth5.AnimatorEndListener
import app.auth5.ClockEvent
import app.auth5.FailedState
import auth.Rejected
import app.session.AppDependencies
import navigation.AppUtils
import app.camera.util.getAddingNavId
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import app.form.state.PlatformVersionCheck
import viewmodel.ViewModelFactory as ProviderFactory
import session.LoginSessionViewModel
import app.ui.stage.WizardStepFragment

open class AuthLocalCenterFragment : WizardStepFragment() {
    lateinit var binding: ButtonInputsBinding
    lateinit var loginViewModel: LoginSessionViewModel
    lateinit var centerViewModel: LoginViewModel
    lateinit var hubViewModel: AuthCredentialsViewModel
    /**
     * Nullable and not assigned in this class; getArgs forwards whatever it holds, null included,
     * and getNavigationId passes it to the route lookup.
     */
    @JvmField
    var platformVersion: PlatformVersion? = null

    final override fun getArgs(): Bundle {
        // Reuses the fragment's own arguments when present, so the key is written into that same
        // bundle; a fresh bundle is used only when none were given.
        val arguments = arguments ?: Bundle()
        arguments.putParcelable("PLATFORM_VERSION_KEY", platformVersion)
        return arguments
    }

    final override fun getNavigationId(): Int {
        // Skipping is always false here, so the route depends only on screen type, platform
        // version and whether the version is supported for devices.
        return getAddingNavId(
            screenType,
            platformVersion,
            false,
            PlatformVersionCheck.isVersionSupportedForDevice()
        )
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_auth_local_center, null, false)

        // id always holds the last looked-up view, so the exception names the first missing one;
        // for example, if loginEdit is absent, id is still R.id.loginEdit when the lookups stop.
        var id = R.id.loginButton
        val loginButton = rootView.findViewById<CyberixButton>(id)
        if (loginButton != null) {
            id = R.id.loginEdit
            val loginEdit = rootView.findViewById<CyberixEditTextInput>(id)
            if (loginEdit != null) {
                id = R.id.passwordEdit
                val passwordEdit = rootView.findViewById<CyberixEditTextInput>(id)
                if (passwordEdit != null) {
                    this.binding = ButtonInputsBinding(
                        rootView as LinearLayout, loginButton, loginEdit, passwordEdit, 0
                    )
                    // Both view models come from the activity store, so other wizard steps get the
                    // same instances and the credentials saved here.
                    this.loginViewModel = ViewModelProvider(requireActivity())[LoginSessionViewModel::class.java]
                    this.hubViewModel = ViewModelProvider(requireActivity())[AuthCredentialsViewModel::class.java]
                    return binding.layoutRoot
                }
            }
        }

        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.layoutRoot.setBackgroundColor(resources.getColor(R.color.colorActivity, null))
        // Runs before any text watcher is attached, so the button starts disabled when the fields
        // are empty.
        updateLoginButton()
        binding.button.setOnClickListener { onLoginClicked() }
        val firstInput = binding.firstInput
        // Typing clears the field's error and refreshes the login button.
        firstInput.setTextWatcher { _: String -> firstInput.setError(null); updateLoginButton() }
        val secondInput = binding.secondInput
        secondInput.setTextWatcher { _: String -> secondInput.setError(null); updateLoginButton() }

        centerViewModel = ViewModelProvider(
            this,
            ProviderFactory(2, AppDependencies.LOGIN_PROVIDER)
        )[LoginViewModel::class.java]
        centerViewModel.clearFailure()
        centerViewModel.state.observe(viewLifecycleOwner) { onLoginState(it) }
        // The session's event stream is started before its observer is attached; the session
        // itself is started only by loginViewModel.start after a center login succeeds.
        loginViewModel.events.start()
        loginViewModel.events.observe(viewLifecycleOwner) { onSessionEvent(it) }
    }

    private fun onLoginClicked() {
        val login = binding.firstInput.getText().trim()
        val password = binding.secondInput.getText().trim()
        // Both fields are trimmed of whitespace before sending; the result arrives asynchronously
        // through centerViewModel.state into onLoginState.
        centerViewModel.login(login, password)
    }

    private fun onLoginState(state: LoginState) {
        if (state is AnimatorEndListener) {
            binding.button.isLoading = true
        } else {
            binding.button.isLoading = false
            if (state is ClockEvent) {
                // The login and the password are re-read from the input fields, trimmed as
                // onLoginClicked sent them.
                hubViewModel.login = login
                hubViewModel.password = binding.secondInput.getText().trim()
                // Opening the session is what leads to navigation: its LoggedIn event arrives in
                // onSessionEvent.
                loginViewModel.start()
            } else if (state is FailedState) {
                AppUtils.processLoginError(this, null, (state.reason as? Rejected)?.message)
            }
        }
    }

    private fun onSessionEvent(events: SessionEvents?) {
        // A null event or any other event type falls to the else branch and is ignored.
        when (events) {
            is SessionEvents.LoggedIn -> {
                loginViewModel.stop()
                AppUtils.navigateSafe(this, getNavigationId())
            }

            is SessionEvents.Failure -> {
                assert(events.throwable != null)
                val throwable = events.throwable
                Timber.d(
                    "startLocalCenterAuth: calendars receiving failure by \"%s\"",
                    throwable?.message
                )
                this.loginViewModel.stop()
                AppUtils.processError(this, throwable)
            }

            else -> Unit
        }
    }

    private val login: String
        get() = binding.firstInput.getText().trim()

    fun updateLoginButton() {
        // trim with it <= ' ' strips spaces and control characters from both ends; a field holding
        // only "  " counts as empty, so the button stays disabled until both fields have visible
        // text.
        val isEmptyFirst = this.binding.firstInput.getText().trim { it <= ' ' }.isEmpty()
        val isEmptySecond = this.binding.secondInput.getText().trim { it <= ' ' }.isEmpty()
        this.binding.button.isEnabled = !isEmptyFirst && !isEmptySecond
    }
}
