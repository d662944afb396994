/*
 * Registers credentials for a local center found by serial number, then signs in to it and moves
 * to the next wizard step. The next button, through LocalServerAuthClickListener, stores login and
 * password and asks AuthViewModel to register them by serial. onAuthState then signs in to the
 * center with them through a fragment-scoped LoginViewModel, whose result is
 * handled in onLoginState, which starts the session, and
 * onLoginSessionEvent navigates on LoggedIn or logs out on Failure. The sign-in container instead
 * sets isSkipping, which changes the route returned by getNavigationId.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.auth4.AuthState
import app.auth4.AuthViewModel
import app.auth4.FailedState
import app.auth4.Idle
import app.auth4.Loading
import app.auth4.RegisterSuccess
import auth.Rejected
import app.auth4.TextPatterns
import app.auth5.LoginViewModel
import app.auth5.ActionHandler as LoginState
import app.auth5.AnimatorEndListener
import app.auth5.ClockEvent
import app.auth5.FailedState as LoginFailedState
import auth.NetworkFailure
import app.session.AppDependencies
import app.auth.state.DeviceViewModelFactory
import app.auth3.AuthFlows
import org.cyberix.android.app.smart_home_services.databinding.FragmentLocalServerRegWizardBinding
import navigation.AppUtils
import app.camera.util.getAddingNavId
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import app.auth.password.PasswordValidator
import app.form.state.PlatformVersionCheck
import viewmodel.ViewModelFactory as ProviderFactory
import session.LoginSessionViewModel
import app.ui.stage.WizardStepFragment
import app.common.snackbar.AppUtils as UiUtils
import messages.makeSnackbar
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

/**
 * Фрагмент подключения к локальному центру
 */
open class LocalServerAuthFragment2 : WizardStepFragment() {
    lateinit var binding: FragmentLocalServerRegWizardBinding
    lateinit var loginViewModel: LoginSessionViewModel
    lateinit var centerViewModel: LoginViewModel
    lateinit var authViewModel: AuthViewModel
    /**
     * Activity-scoped and shared with later steps; the click listener and onLoginState write the
     * credentials that the process-adding step reads back.
     */
    lateinit var hubViewModel: AuthCredentialsViewModel
    var platformVersion: PlatformVersion? = null
    /**
     * Set false by the next button and true by the sign-in container in
     * LocalServerAuthClickListener; passed to the route lookup so the two actions can lead to
     * different steps.
     */
    var isSkipping = false

    final override fun getArgs(): Bundle {
        // Requires the fragment to have arguments; the platform version is written into that same
        // bundle, so later reads of arguments see it too.
        val arguments: Bundle = arguments!!
        arguments.putParcelable("PLATFORM_VERSION_KEY", platformVersion)
        return arguments
    }

    companion object {
        /** The arguments key under which a failed login leaves the error text id for the next step. */
        const val ERROR_KEY = "ERROR_KEY"
    }

    final override fun getNavigationId(): Int {
        return getAddingNavId(
            screenType,
            platformVersion,
            isSkipping,
            PlatformVersionCheck.isVersionSupportedForDevice()
        )
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_local_server_reg_wizard, null, false)

        // id tracks the last lookup, so the thrown message names the first view that is missing
        // from the layout.
        var id = R.id.firstPasswordEdit
        val firstPasswordEdit = rootView.findViewById<CyberixEditTextInput>(id)
        if (firstPasswordEdit != null) {
            id = R.id.layoutMainSlReg
            val layoutMainSlReg = rootView.findViewById<LinearLayout>(id)
            if (layoutMainSlReg != null) {
                id = R.id.loginEdit
                val loginEdit = rootView.findViewById<CyberixEditTextInput>(id)
                if (loginEdit != null) {
                    id = R.id.nextSl
                    val nextSl = rootView.findViewById<CyberixButton>(id)
                    if (nextSl != null) {
                        id = R.id.secondPasswordEdit
                        val secondPasswordEdit = rootView.findViewById<CyberixEditTextInput>(id)
                        if (secondPasswordEdit != null) {
                            id = R.id.signInContainer
                            val signInContainer = rootView.findViewById<LinearLayout>(id)
                            if (signInContainer != null) {
                                this.binding = FragmentLocalServerRegWizardBinding(
                                    rootView as LinearLayout,
                                    firstPasswordEdit,
                                    loginEdit,
                                    nextSl,
                                    secondPasswordEdit,
                                    signInContainer
                                )
                                this.loginViewModel = ViewModelProvider(requireActivity())[LoginSessionViewModel::class.java]
                                // The factory is used only when the activity store has no
                                // AuthViewModel yet; otherwise the existing instance, with
                                // whatever login and password it already holds, is returned.
                                this.authViewModel = ViewModelProvider(
                                    requireActivity(),
                                    DeviceViewModelFactory(AuthFlows.newDevicesScreen(null), 3)
                                )[AuthViewModel::class.java]
                                this.hubViewModel = ViewModelProvider(requireActivity())[AuthCredentialsViewModel::class.java]
                                return binding.layout as LinearLayout
                            }
                        }
                    }
                }
            }
        }

        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.layout as LinearLayout).setBackgroundColor(resources.getColor(R.color.colorActivity, null))
        // Sets the initial enabled state before the text watchers are attached.
        updateNextButton()

        (binding.nextButton as CyberixButton).setOnClickListener(LocalServerAuthClickListener(this, 0))
        (binding.signInContainer as LinearLayout).setOnClickListener(LocalServerAuthClickListener(this, 1))
        val login = binding.login as CyberixEditTextInput
        login.setTextWatcher(LocalServerAuthTextWatcher(this, login))
        val firstPassword = binding.firstPassword as CyberixEditTextInput
        firstPassword.setTextWatcher(LocalServerAuthTextWatcher(this, firstPassword))
        val secondPassword = binding.secondPassword as CyberixEditTextInput
        secondPassword.setTextWatcher(LocalServerAuthTextWatcher(this, secondPassword))

        val textView: TextView =
            (binding.secondPassword as CyberixEditTextInput).findViewById<View>(R.id.editTextArea) as EditText
        textView.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // Pressing Done on the confirmation field repeats the next button's checks and clicks it
        // only if they pass: the passwords must validate and the trimmed login must match
        // LATIN_PATTERN and not CYRILLIC_PATTERN, since the double negation reduces to latin &&
        // !cyrillic.
        textView.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (PasswordValidator.validatePasswords(
                        ApplicationSmartHome.instance,
                        binding.firstPassword as CyberixEditTextInput,
                        binding.secondPassword as CyberixEditTextInput
                    )
                ) {
                    val login = (binding.login as CyberixEditTextInput).getText().trim { it <= ' ' }
                    if (!(!TextPatterns.latinPattern.matches(login) ||
                                TextPatterns.cyrillicPattern.matches(login))
                    ) {
                        AppUtils.hideKeyboard(this)
                        (binding.nextButton as CyberixButton).performClick()
                        // Returning true consumes the Done action; every failing path returns
                        // false so the default editor handling still runs.
                        return@OnEditorActionListener true
                    }
                }
            }
            false
        })
        (binding.signInContainer as LinearLayout).setVisibility(View.VISIBLE)

        // Observers are registered only after both view models exist; auth state goes to
        // onAuthState and the center login state to onLoginState.
        authViewModel.state.observe(viewLifecycleOwner) { this.onAuthState(it) }

        centerViewModel = ViewModelProvider(
            this,
            ProviderFactory(2, AppDependencies.LOGIN_PROVIDER)
        )[LoginViewModel::class.java]
        centerViewModel.clearFailure()
        centerViewModel.state.observe(viewLifecycleOwner) { this.onLoginState(it) }
        loginViewModel.events.start()
        loginViewModel.events.observe(viewLifecycleOwner) { this.onLoginSessionEvent(it) }
    }

    fun updateNextButton() {
        // All three fields must hold text after trimming characters up to a space; for example a
        // login of "  " keeps the button disabled.
        val isEmptyResult = (binding.login as CyberixEditTextInput).getText().trim { it <= ' ' }.isEmpty()
        val isEmptySecondPassword = (binding.firstPassword as CyberixEditTextInput).getText().trim { it <= ' ' }.isEmpty()
        val isEmptyConfirmedPassword = (binding.secondPassword as CyberixEditTextInput).getText().trim { it <= ' ' }.isEmpty()
        (binding.nextButton as CyberixButton).setEnabled(
            !isEmptyResult && !isEmptySecondPassword && !isEmptyConfirmedPassword
        )
    }

    private fun onAuthState(state: AuthState) {
        if (state is Loading) {
            (binding.nextButton as CyberixButton).isLoading = true
        } else {
            (binding.nextButton as CyberixButton).isLoading = false
            // The registration by serial ends in RegisterSuccess or FailedState; either goes back
            // to Idle, so it is handled once. On success the center is signed in to with the
            // credentials the click listener stored, and that result returns in onLoginState.
            if (state is RegisterSuccess) {
                authViewModel.state.value = Idle
                centerViewModel.login(hubViewModel.login, hubViewModel.password)
            } else if (state is FailedState) {
                authViewModel.state.value = Idle
                AppUtils.processLoginError(this, null, (state.reason as? Rejected)?.message)
            }
        }
    }

    private fun onLoginState(state: LoginState) {
        if (state is AnimatorEndListener) {
            (binding.nextButton as CyberixButton).isLoading = true
        } else {
            (binding.nextButton as CyberixButton).isLoading = false
            if (state is ClockEvent) {
                // After removal, later emissions from centerViewModel no longer reach this method,
                // so the session is started once. The login went through with the credentials the
                // click listener stored in hubViewModel, which the later steps read.
                centerViewModel.state.removeObservers(viewLifecycleOwner)
                loginViewModel.start()
            } else if (state is LoginFailedState) {
                // An unreachable center keeps the user here with a snackbar; any other failure
                // stores an error string id in the arguments and moves on, so the next step can
                // read it from the bundle.
                if (state.reason is NetworkFailure) {
                    showError(R.string.no_connection_center, 0)
                } else {
                    arguments!!.putInt(ERROR_KEY, R.string.try_connection_later)
                    onNextScreen()
                }
            }
        }
    }

    private fun onLoginSessionEvent(events: SessionEvents?) {
        // Any other event type, and null, is ignored.
        if (events is SessionEvents.LoggedIn) {
            loginViewModel.stop()
            AppUtils.navigateSafe(this, getNavigationId())
        } else if (events is SessionEvents.Failure) {
            assert(events.throwable != null)

            val throwable = events.throwable
            throwable!!.printStackTrace()
            // On failure the auth view model is logged out before the error is shown and the
            // session stopped.
            authViewModel.logout()
            AppUtils.processError(this, throwable)
            loginViewModel.stop()
        }
    }

    fun showError(id: Int, duration: Int) {
        // Builds the snackbar on the root layout with the message text and hands it the next
        // button as well; callers choose the duration, 0 or -1 in the shown calls.
        UiUtils.makeSnackbar(
            binding.layout as LinearLayout,
            getString(id),
            duration,
            null,
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            binding.nextButton as CyberixButton,
            true
        )
            .show()
    }
}
