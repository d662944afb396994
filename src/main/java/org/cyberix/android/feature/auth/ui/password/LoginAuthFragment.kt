/*
 * Runs the username and password login screen in one of two modes, chosen in onCreate from the
 * hosting LoginActivity's intent: remote login uses a LoginViewModel built from the app's login
 * repository, and local login also wires social sign-in buttons and gate and platform-version
 * loading. Both modes send view model states to onLoginState or onSocialCodeState, which stop the
 * button spinner and pass any FailureReason to handleLoginFailure. Rate-limited failures build
 * toward a one-minute lockout, which is held in an activity-scoped LoginAttemptsViewModel and
 * mirrored in SharedPreferences under "login_lock_until". While the lock lasts, startLockTimer
 * keeps the login button disabled. The isRemoteLogin flag must be set before onViewCreated runs,
 * and onViewCreated needs the binding that onCreateView stores.
 */
package org.cyberix.android.feature.auth.ui.password

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import app.network2.SslSocketFactoryProvider
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.login.LoginViewModel as LoginAttemptsViewModel
import auth.FailureReason
import auth.TooManyAttempts as RateLimitedFailure
import components.ComponentFactory
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthLoginBinding
import app.ui.widgets.TwoButtonDialog
import forms.FormTextWatcher
import io.appmetrica.analytics.AppMetrica
import logging.Logger
import login.LoginViewModelFactory
import app.auth5.LoginViewModel
import app.auth5.ClockEvent
import app.auth5.FailedState
import app.session.AppNavigator
import app.account.callbacks.AccountInfoConsumer
import androidx.activity.result.contract.ActivityResultContracts
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.obnovo.ui.AuthBackCallback
import app.dashboard.FunctionObserver
import org.cyberix.android.app.smart_home.IotPreferences
import forms.LoginForm
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.net.ApiServiceClient
import app.auth.password.AuthBaseFragment
import app.auth.password.Cancellable
import services.ApiModule
import app.session.PinStore as LoginAttemptsRepository
import app.auth.state.SocialCodeViewModel
import social.SocialCodeViewModelFactory
import app.auth.state.TimeoutCountDownTimer
import app.form.state.PlatformVersionCheck
import viewmodel.ViewModelFactory

class LoginAuthFragment : AuthBaseFragment() {

    /**
     * Registered as a field initializer because AndroidX only accepts result registrations before
     * the fragment is started; its result callback has an empty body.
     */
    internal val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    /**
     * Assigned inside onCreateView just before the root view is returned, so any use before that
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentAuthLoginBinding
    /**
     * Initialized only in local mode; remoteLoginViewModel is its remote-mode counterpart, and the
     * isRemoteLogin check decides which of the two may be read.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Initialized only in local mode, so the social callbacks must never fire in remote mode.
     */
    private lateinit var socialCodeViewModel: SocialCodeViewModel
    /**
     * Scoped to the activity in onViewCreated, so the attempt count and lock time outlive this
     * fragment's view.
     */
    private lateinit var loginAttemptsViewModel: LoginAttemptsViewModel
    /**
     * Built in onViewCreated over both input fields and asked first to show each login failure on
     * the form.
     */
    internal lateinit var formErrors: LoginForm
    /**
     * Replaced on each lock start and cancelled in onDestroyView, so at most one countdown runs
     * against the current view.
     */
    private var lockTimer: CountDownTimer? = null
    private var rateLimitDialog: TwoButtonDialog? = null
    /**
     * Cancelled and cleared in onDestroyView together with the timer and dialog.
     */
    private var remoteControlJob: Cancellable? = null
    private var isRemoteLogin = false
    private lateinit var remoteLoginViewModel: LoginViewModel
    /**
     * Holds the last submitted credentials and stays empty until the login button is first
     * pressed.
     */
    private var username: String = ""
    private var password: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = requireActivity()
        val activity = if (host is LoginActivity) host else null
        // Remote mode needs both a LoginActivity host and a true "LoginSlRemote" extra; any other
        // host leaves the flag false.
        isRemoteLogin = activity != null && activity.intent.getBooleanExtra("LoginSlRemote", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The root is inflated without a parent and is not attached; the fragment manager attaches
        // the returned view itself.
        val root = inflater.inflate(
            R.layout.fragment_auth_login,
            null,
            false,
        )

        // The id variable always holds the view being looked up, so if any lookup fails, the
        // exception names that view.
        var id = R.id.authHeader
        val couldBeTextView = ViewBindings.findChildViewById<TextView>(root, id)
        if (couldBeTextView != null) {
            id = R.id.authHint
            val couldBeTextView1 = ViewBindings.findChildViewById<TextView>(root, id)
            if (couldBeTextView1 != null) {
                id = R.id.forgotButton
                val couldBeCyberixButton = ViewBindings.findChildViewById<CyberixButton>(root, id)
                if (couldBeCyberixButton != null) {
                    id = R.id.layoutRegistrations
                    val couldBeLinearLayout = ViewBindings.findChildViewById<LinearLayout>(root, id)
                    if (couldBeLinearLayout != null) {
                        id = R.id.loginButton
                        val couldBeCyberixButton1 = ViewBindings.findChildViewById<CyberixButton>(root, id)
                        if (couldBeCyberixButton1 != null) {
                            id = R.id.password
                            val couldBeCyberixEditTextInput =
                                ViewBindings.findChildViewById<CyberixEditTextInput>(root, id)
                            if (couldBeCyberixEditTextInput != null) {
                                id = R.id.registrationMailru
                                val couldBeShadowLayout = ViewBindings.findChildViewById<ShadowLayout>(root, id)
                                if (couldBeShadowLayout != null) {
                                    id = R.id.registrationText1
                                    val couldBeTextView2 =
                                        ViewBindings.findChildViewById<TextView>(root, id)
                                    if (couldBeTextView2 != null) {
                                        id = R.id.registrationText2
                                        val couldBeTextView3 =
                                            ViewBindings.findChildViewById<TextView>(root, id)
                                        if (couldBeTextView3 != null) {
                                            id = R.id.registrationVkntkt
                                            val couldBeShadowLayout1 =
                                                ViewBindings.findChildViewById<ShadowLayout>(root, id)
                                            if (couldBeShadowLayout1 != null) {
                                                id = R.id.registrationYandex
                                                val couldBeShadowLayout2 =
                                                    ViewBindings.findChildViewById<ShadowLayout>(root, id)
                                                if (couldBeShadowLayout2 != null) {
                                                    id = R.id.toolbar
                                                    val found =
                                                        ViewBindings.findChildViewById<View>(root, id)
                                                    if (found != null) {
                                                        // The toolbar is first found as a plain View and
                                                        // then bound, which is how binding.tabView later
                                                        // exposes its back button.
                                                        val couldBeRemoteControlAdapter =
                                                            ToolbarBinding.bind(found)
                                                        id = R.id.username
                                                        val couldBeCyberixEditTextInput1 =
                                                            ViewBindings.findChildViewById<CyberixEditTextInput>(root, id)
                                                        if (couldBeCyberixEditTextInput1 != null) {
                                                            // Fails with ClassCastException if the layout root
                                                            // is not a LinearLayout; apply stores the binding
                                                            // before the root view is returned.
                                                            return FragmentAuthLoginBinding(
                                                                root as LinearLayout,
                                                                couldBeTextView1,
                                                                couldBeCyberixButton,
                                                                couldBeCyberixButton1,
                                                                couldBeCyberixEditTextInput,
                                                                couldBeShadowLayout,
                                                                couldBeTextView2,
                                                                couldBeTextView3,
                                                                couldBeShadowLayout1,
                                                                couldBeShadowLayout2,
                                                                couldBeRemoteControlAdapter,
                                                                couldBeCyberixEditTextInput1,
                                                            ).apply { binding = this }.root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached as soon as any required child is missing, with id still pointing at that child.
        throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(id)}")
    }

    override fun onDestroyView() {
        // Stopping the job and the timer here keeps them from touching the binding after its views
        // are gone.
        remoteControlJob?.cancel()
        remoteControlJob = null
        lockTimer?.cancel()
        lockTimer = null
        // Keeps the reference only while the dialog is showing, so dismiss is called only on a
        // visible dialog before the field is cleared.
        rateLimitDialog = rateLimitDialog?.takeIf { it.isShowing() }
        rateLimitDialog?.dismiss()
        rateLimitDialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, in both modes.
        AppMetrica.reportEvent("scr_login")
        // Remote login does not use gate or platform-version data, so its loading is skipped.
        if (isRemoteLogin) return
        val manager = appDependencies.gateControllerInfoManager
        if (manager != null) {
            // Gate info is handed to the manager, and any pending load is cancelled before the
            // platform-version request is subscribed.
            manager.loadGateInfo(
                ApiServiceClient(7).getGateControllerInfo2(),
            )
            manager.cancelPendingLoad()
            val platformVersion = ApiServiceClient(7).getPlatformVersion2()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
            // The success callback forwards the loaded version to the manager, and errors are
            // dropped.
            val observer = io.reactivex.internal.observers.LambdaObserver<Any?>(
                AccountInfoConsumer(manager, 0),
                { },
                { },
                { },
            )
            platformVersion.subscribe(observer)
            // The subscription is stored on the manager, so ending it is left to the manager
            // rather than this fragment.
            manager.infoSubscription = observer
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.log("onViewCreated")

        val activity = requireActivity()
        // Because the activity owns this view model, a lock started before the fragment was
        // recreated is still seen below.
        loginAttemptsViewModel = ViewModelProvider(
            activity,
            ViewModelFactory(1, LoginAttemptsRepository(1)),
        )[LoginAttemptsViewModel::class.java]
        if (isRemoteLogin) {
            binding.forgotButton.visibility = View.GONE
            // In remote mode the toolbar's back button closes the whole activity rather than
            // going back within it.
            (binding.tabView as ToolbarBinding).backButton.setOnClickListener {
                requireActivity().finish()
            }
            // Tied to viewLifecycleOwner, so the back callback is removed when this view is
            // destroyed.
            activity.onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                AuthBackCallback(4, this),
            )
            binding.authHint.setText(getString(R.string.login_local_center_remote))
            binding.username.setHint(getString(R.string.login))
            val repo = appDependencies.loginRepository
            val viewModel = ViewModelProvider(
                this,
                ViewModelFactory(2, repo),
            )[LoginViewModel::class.java]
            remoteLoginViewModel = viewModel
            // Clearing before observing means a failure left over in the view model is not
            // reported again when the observer first receives the current state.
            viewModel.clearFailure()
            viewModel.state.observe(
                viewLifecycleOwner,
                FunctionObserver({ state -> onLoginState(state, viewModel) }, 3),
            )
        } else {
            (appDependencies.authSessionPreferences as IotPreferences).setActiveBackend(false)
            binding.forgotButton.setOnClickListener { onForgotPasswordClick() }
            // Scheduler events stop the login spinner or refresh the social buttons for this
            // fragment.
            appDependencies.pinActionScheduler.bindViewModelWithCallbacks(
                this,
                { hideLoginLoading() },
                { },
            )
            appDependencies.pinActionScheduler.bindViewModelWithCallback(
                this,
                { updateSocialButtons() },
            )
            val viewModel = ViewModelProvider(
                this,
                LoginViewModelFactory(ComponentFactory.loginComponent(ApiModule(1), false)),
            )[LoginViewModel::class.java]
            loginViewModel = viewModel
            viewModel.clearFailure()
            // The social view model shares this fragment's scope with the login view model, and
            // its failures go through the same handler.
            socialCodeViewModel = ViewModelProvider(
                this,
                SocialCodeViewModelFactory(ComponentFactory.socialComponent(ApiModule(1))),
            )[SocialCodeViewModel::class.java]
            socialCodeViewModel.state.observe(
                viewLifecycleOwner,
                FunctionObserver({ state -> onSocialCodeState(state) }, 3),
            )
            viewModel.state.observe(
                viewLifecycleOwner,
                FunctionObserver({ state -> onLoginState(state, viewModel) }, 3),
            )
        }
        // The same click handler serves both modes, and doNormalLogin picks the matching view
        // model.
        binding.loginButton.setOnClickListener { doNormalLogin() }
        val usernameInput = binding.username
        val passwordInput = binding.password
        val errors = LoginForm(usernameInput, passwordInput)
        // One watcher serves both fields, so editing either one reaches the same ControllerHelper.
        val watcher = FormTextWatcher(errors)
        usernameInput.setTextWatcher(watcher)
        passwordInput.setTextWatcher(watcher)
        formErrors = errors

        // Restore a lockout that is still running, otherwise drop the stored one
        val now = System.currentTimeMillis()
        val repo = loginAttemptsViewModel.repository
        val lockState = loginAttemptsViewModel.lockState
        val isLockedActive: Boolean
        // Example: if lockUntil is now+30000, the lock is still active and startLockTimer(false)
        // resumes a 30-second countdown without a dialog.
        if (lockState.lockUntil > now) {
            isLockedActive = true
        } else {
            lockState.lockUntil = 0L
            isLockedActive = false
        }
        // When no lock is active, a stored end time that is still non-zero is removed so it is not
        // kept any longer.
        if (!isLockedActive &&
            (repo.storage.preferences as SharedPreferences).getLong("login_lock_until", 0L) != 0L
        ) {
            (repo.storage.preferences as SharedPreferences).edit().remove("login_lock_until").apply()
        }
        if (isLockedActive) startLockTimer(false)
    }

    /**
     * Shows the button and binds its click to the given provider key only when the gate reports
     * that key; otherwise the button is hidden.
     */
    private fun setProviderVisibility(
        iconButton: View,
        value: String,
        gateDevices: List<String>,
    ) {
        if (gateDevices.contains(value)) {
            iconButton.setOnClickListener { doSocialLogin(value) }
            iconButton.visibility = View.VISIBLE
        } else {
            iconButton.visibility = View.GONE
        }
    }

    private fun hideLoginLoading() {
        binding.loginButton.hideLoading()
    }

    private fun updateSocialButtons() {
        val manager = appDependencies.gateControllerInfoManager
        if (manager != null) {
            val resource = manager.errorSubject.value
            val versionValue = (resource?.data as PlatformVersion?)?.version
            // On platform version 2.3 or later, all social sign-in views are hidden; false is
            // passed as the fallback result of the check.
            if (PlatformVersionCheck.isVersionAtLeastOrDefault(versionValue, "2.3", false)) {
                binding.registrationText1.visibility = View.GONE
                binding.registrationText2.visibility = View.GONE
                binding.registrationYandex.visibility = View.GONE
                binding.registrationVkntkt.visibility = View.GONE
                binding.registrationMailru.visibility = View.GONE
                return
            }
        }
        // A missing manager gives an empty list, which hides both texts and every provider button.
        // Example: a list holding only "vk" shows the texts and just the matching button.
        val list = appDependencies.gateControllerInfoManager?.gateDevices ?: emptyList()
        val visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        binding.registrationText1.visibility = visibility
        binding.registrationText2.visibility = visibility
        setProviderVisibility(binding.registrationYandex, "yandex", list)
        setProviderVisibility(binding.registrationVkntkt, "vk", list)
        setProviderVisibility(binding.registrationMailru, "mail-ru", list)
    }

    private fun onLoginState(state: Any?, viewModel: LoginViewModel) {
        // Any state change, success or failure, ends the button's loading display.
        hideLoginLoading()
        if (state is FailedState) {
            handleLoginFailure(state.reason)
            // Clearing the failure after handling keeps the same failure from being handled twice.
            viewModel.clearFailure()
        } else if (state is ClockEvent) {
            // Signed in: the start screen routes on to the main screen.
            viewModel.resetState()
            AppNavigator.returnToStart(requireActivity())
        }
    }

    private fun onSocialCodeState(state: Any?) {
        hideLoginLoading()
        if (state is FailureReason) {
            handleLoginFailure(state)
        }
    }

    private fun onForgotPasswordClick() {
        (requireActivity() as? LoginActivity)?.openPasswordRecovery()
    }

    private fun doNormalLogin() {
        // An empty field is marked on the form and nothing is sent.
        if (formErrors.validateInputs() != null) return
        // The credentials are read at click time, and they go to the view model created by the
        // branch that onViewCreated took for the same isRemoteLogin value.
        username = binding.username.text.toString()
        password = binding.password.text.toString()
        if (isRemoteLogin) {
            remoteLoginViewModel.login(username, password)
        } else {
            loginViewModel.login(username, password)
        }
    }

    private fun doSocialLogin(value: String) {
        // The provider's page opens on the server's preauthorize address for that provider.
        val serverUrl = SslSocketFactoryProvider.deviceSettings.getServerUrl()
        val authUrl = "$serverUrl/api/v1/oauth2/preauthorize?client_id=android-client&registration_id=$value"
        activityLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)))
    }

    private fun handleLoginFailure(reason: FailureReason) {
        // The form gets the first chance to show the error; a toast appears only when the form
        // does not handle it.
        val handled = formErrors.handleLoginError(reason)
        if (!handled) {
            Toast.makeText(requireContext(), R.string.error_cant_login, Toast.LENGTH_SHORT).show()
        }

        // Only rate-limited failures count toward the lockout.
        if (reason !is RateLimitedFailure) return

        // Five failures in a row lock the login for one minute
        val now = System.currentTimeMillis()
        val lockState = loginAttemptsViewModel.lockState
        var locked = false
        // While a lock is still running, further failures are not counted. Example: with
        // failedAttempts at 4, the next failure makes it 5, which resets the count to 0 and sets
        // lockUntil to now+60000.
        if (lockState.lockUntil <= now) {
            lockState.lockUntil = 0L
            locked = ++lockState.failedAttempts >= 5
            if (locked) {
                lockState.failedAttempts = 0
                lockState.lockUntil = now + 60000L
            }
        }
        if (locked) {
            // Only a newly started lock is written to preferences, where onViewCreated removes it
            // again once it has expired.
            val repo = loginAttemptsViewModel.repository
            (repo.storage.preferences as SharedPreferences).edit()
                .putLong("login_lock_until", lockState.lockUntil)
                .apply()
        }
        // A fresh lock shows the dialog, unlike a lock restored in onViewCreated.
        if (locked) startLockTimer(true)
    }

    private fun startLockTimer(showDialog: Boolean) {
        // The time left comes from the shared lock state, so a lock that has already expired just
        // re-enables the button and starts no timer.
        val remainingMs = loginAttemptsViewModel.lockState.lockUntil - System.currentTimeMillis()
        if (remainingMs <= 0L) {
            binding.loginButton.isEnabled = true
            return
        }

        binding.loginButton.isEnabled = false

        if (showDialog) {
            rateLimitDialog = TwoButtonDialog(
                requireContext(),
                getString(R.string.password_login_rate_limit_title),
                getString(R.string.password_login_rate_limit_description),
                getString(R.string.close),
            )
            rateLimitDialog!!.showSingleButton()
        }

        // The previous timer is cancelled first, so starting a new lock never leaves two
        // countdowns running.
        lockTimer?.cancel()
        lockTimer = TimeoutCountDownTimer(remainingMs, this, 6).start()
    }

}
