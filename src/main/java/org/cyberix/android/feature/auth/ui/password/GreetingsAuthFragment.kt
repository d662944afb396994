/*
 * Runs the first authentication screen. It builds a view binding from the greetings layout, then
 * wires click listeners, input watchers and window-inset handling. It observes a social-code view
 * model scoped to this fragment, plus a shared view model and an OTP view model scoped to the
 * activity. Lifecycle callbacks work in pairs: onResume registers a version-bus listener and a
 * Wi-Fi watcher, which onPause removes and stops; onStart refreshes the server label and account
 * info; onDestroyView releases the timer, the dialog and the binding. The email survives
 * recreation through saved state and is passed on when navigating to the OTP screen.
 */
package org.cyberix.android.feature.auth.ui.password

import account.SharedAuthViewModel
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import appstate.AppState
import greetings.LocalLoginCallback
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthGreetingsBinding
import greetings.FooterInsetsListener
import greetings.VersionPairListener
import app.auth.password.StringPairListener
import app.dashboard.FunctionObserver
import greetings.WifiStateReceiver
import app.ui.widgets.TwoButtonDialog
import androidx.activity.result.contract.ActivityResultContracts
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import events.ListenerBus
import factories.LambdaViewModelFactory
import app.auth3.AuthFlows
import flows.SessionStateCallback
import app.account.callbacks.AccountInfoConsumer
import greetings.GreetingsCallback
import app.auth5.GreetingsClickListener
import greetings.GreetingsRunnable
import app.auth5.GreetingsResultObserver as GreetingsStateHandler
import app.auth.host.AuthScreensHost
import app.auth.password.AuthScreensHostOwner
import app.auth.password.Stoppable
import forms.FormTextWatcher
import forms.LoginForm
import io.appmetrica.analytics.AppMetrica
import java.util.Calendar
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.net.ApiServiceClient
import app.auth.otp.SyncViewModel
import otp.SyncViewModelFactory
import platform.AuthApiSupplier
import app.session.AppNavigator
import platform.PlatformState
import platform.VersionBusListener
import platform.VersionListeners
import app.network2.SslSocketFactoryProvider
import app.push.ServerPreferences
import greetings.SocialSignInResult
import app.auth.state.SocialCodeViewModel
import social.SocialCodeViewModelFactory
import app.form.state.PlatformVersionCheck
import androidx.viewbinding.ViewBindings
import views.ViewUtils

class GreetingsAuthFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. The helper methods return early while
     * it is null, whereas requireBinding throws.
     */
    var binding: FragmentAuthGreetingsBinding? = null
    lateinit var navController: NavController

    var greetingsViewModel: SocialCodeViewModel? = null
    var otpViewModel: SyncViewModel? = null

    /**
     * Restored from the "otp_email" key in onCreate and written back in onSaveInstanceState. It is
     * the value sent as "email" to the OTP screen.
     */
    var email: String = ""

    /**
     * Cancelled and cleared in onDestroyView along with the rest of the view-bound state.
     */
    var resendTimer: CountDownTimer? = null

    /**
     * Assigned in onResume, then stopped and cleared in onPause. When the host is not a
     * LoginActivity it holds a stopper that does nothing.
     */
    var connectionWatcher: Stoppable? = null

    /**
     * Dismissed in onDestroyView, but only while it is still showing.
     */
    var pendingRequest: TwoButtonDialog? = null

    /**
     * The same instance is the key into VersionListeners.listeners, which lets onPause find the
     * bus listener that onResume created for it.
     */
    val listener: StringPairListener

    /**
     * Registration happens at construction because the Activity Result API requires it before the
     * fragment reaches the created state.
     */
    init {
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SocialSignInResult(this))
        listener = VersionPairListener(this)
    }

    /**
     * Looked up through the application on every access, so it only works while the fragment is
     * attached to an activity.
     */
    val authScreensHost: AuthScreensHost
        get() = (requireActivity().application as AuthScreensHostOwner).appComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both a null bundle and a missing key give an empty string.
        email = savedInstanceState?.getString("otp_email").orEmpty()

        // One fade transition resource is inflated twice, once for enter and once for exit.
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.feature_auth_fade)
        exitTransition = inflater.inflateTransition(R.transition.feature_auth_fade)

        // Resolved once here; both onViewCreated and navigateToOtp navigate through this cached
        // controller.
        navController = findNavController()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent. The root is later cast to LinearLayout for the binding.
        val view = inflater.inflate(R.layout.fragment_auth_greetings, null, false)

        // Fails on the first missing child view, naming its resource id
        fun requireChild(id: Int): View = ViewBindings.findChildViewById<View>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Every lookup must succeed before the binding is built. The logo and the social buttons
        // layout are checked for presence but not kept.
        val cyberixYearSign = requireChild(R.id.cyberixYearSign) as TextView
        val enterByEmail = requireChild(R.id.enterByEmail) as CyberixButton
        val enterByExtra = requireChild(R.id.enterByExtra) as CyberixButton
        val enterByLogin = requireChild(R.id.enterByLogin) as CyberixButton
        val forgotPasswordButton = requireChild(R.id.forgotPasswordButton) as CyberixButton
        requireChild(R.id.greetingsLogo) as ImageView
        val greetingsServerButton = requireChild(R.id.greetingsServerButton) as CyberixButton
        val greetingsText1 = requireChild(R.id.greetingsText1) as TextView
        val greetingsText2 = requireChild(R.id.greetingsText2) as TextView
        val localBanner = requireChild(R.id.localBanner) as CyberixBanner
        val loggedBySocial = requireChild(R.id.loggedBySocial) as CyberixButton
        val loginInput = requireChild(R.id.loginInput) as CyberixEditTextInput
        val orDivider = requireChild(R.id.orDivider) as TextView
        val passwordInput = requireChild(R.id.passwordInput) as CyberixEditTextInput
        val privacyPolicyFooter = requireChild(R.id.privacyPolicyFooter) as LinearLayout
        val privacyPolicyText = requireChild(R.id.privacyPolicyText) as TextView
        val registerLink = requireChild(R.id.registerLink) as CyberixButton
        requireChild(R.id.socialButtonsLayout) as LinearLayout
        val socialDivider = requireChild(R.id.socialDivider) as TextView
        val socialMailru = requireChild(R.id.socialMailru) as ShadowLayout
        val socialTitle = requireChild(R.id.socialTitle) as TextView
        val socialVk = requireChild(R.id.socialVk) as ShadowLayout
        val socialYandex = requireChild(R.id.socialYandex) as ShadowLayout

        binding = FragmentAuthGreetingsBinding(
            view as LinearLayout,
            cyberixYearSign,
            enterByEmail,
            enterByExtra,
            enterByLogin,
            forgotPasswordButton,
            greetingsServerButton,
            greetingsText1,
            greetingsText2,
            localBanner,
            loggedBySocial,
            loginInput,
            orDivider,
            passwordInput,
            privacyPolicyFooter,
            privacyPolicyText,
            registerLink,
            socialDivider,
            socialMailru,
            socialTitle,
            socialVk,
            socialYandex
        )
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timber.log.Timber.i("onViewCreated")
        val views = requireBinding()
        val privacyPolicyText = views.privacyPolicyText
        // Session changes go to a callback that holds the binding; errors go to a separate
        // callback.
        PlatformState.observeSession(this, SessionStateCallback(views, this), { })

        val router: AppNavigator = authScreensHost.navigator
        val intent = requireActivity().intent
        // If the intent action equals the login-screen action string, the target becomes the login
        // fragment and the action is cleared first, so a later onViewCreated on the same intent
        // does not navigate again. Any other action, or a missing intent, gives null and no
        // navigation.
        val target = if (intent != null && router.context.getString(R.string.action_login_screen) == intent.action) {
            intent.action = ""
            R.id.loginAuthFragment
        } else {
            null
        }

        if (target != null) {
            // Single-top avoids stacking a second copy of the destination when it is already on
            // top.
            navController.navigate(
                target,
                null,
                NavOptions.Builder().setLaunchSingleTop(true).build()
            )
        }
        // The mailed password-reset link (the start screen gives it the reset action) opens the
        // new-password screen the same way, once.
        if (intent != null && router.context.getString(R.string.action_reset_password_screen) == intent.action) {
            intent.action = ""
            navController.navigate(
                R.id.resetPasswordAuthFragment,
                null,
                NavOptions.Builder().setLaunchSingleTop(true).build()
            )
        }

        // One listener class serves several buttons; each instance is told apart only by the
        // number passed with this fragment.
        views.enterByLogin.setOnClickListener(GreetingsClickListener(this, 1))
        views.loggedBySocial.setOnClickListener(GreetingsClickListener(this, 2))
        // Sign-up (e-mail and captcha) and password recovery open their screens of the graph.
        views.registerLink.setOnClickListener { navController.navigate(R.id.demoAuthFragment, null, null) }
        views.forgotPasswordButton.setOnClickListener { navController.navigate(R.id.forgotAuthFragment, null, null) }

        // Applies whatever gate info is already available right away; the platform observer
        // registered next can refresh it later.
        updateVersionVisibility()

        PlatformState.observePlatform(this, GreetingsCallback(this, 0))

        views.greetingsServerButton.setOnClickListener(GreetingsClickListener(this, 3))
        views.localBanner.setLeftButtonClickListener(LocalLoginCallback(this))
        privacyPolicyText.setOnClickListener(GreetingsClickListener(this, 4))

        ViewUtils.highlightLink(
            privacyPolicyText,
            getString(R.string.privacy_policy1),
            getString(R.string.privacy_policy2),
            requireContext().getColor(R.color.text_brand)
        )

        // The current year comes from the device calendar as decimal text and is formatted into
        // the string resource.
        views.cyberixYearSign.text = getString(R.string.cyberix_year_sign, Calendar.getInstance().get(Calendar.YEAR).toString())

        val insetsBinding = requireBinding()
        ViewCompat.setOnApplyWindowInsetsListener(insetsBinding.root, FooterInsetsListener(insetsBinding))

        val inputsBinding = requireBinding()
        val loginInput = inputsBinding.loginInput
        val passwordInput = inputsBinding.passwordInput
        // A single watcher instance is shared by both inputs, so editing either field runs the
        // same helper built over login and password.
        val textWatcher = FormTextWatcher(LoginForm(loginInput, passwordInput))
        loginInput.setTextWatcher(textWatcher)
        passwordInput.setTextWatcher(textWatcher)

        val emailBinding = requireBinding()
        // This model is scoped to the fragment's own store. The two below use the activity store,
        // so other screens in the same activity share them.
        val socialFactory = SocialCodeViewModelFactory(AuthFlows.createSocialFlow(AuthApiSupplier(1)))
        val socialCodeViewModel = ViewModelProvider(
            viewModelStore,
            socialFactory,
            defaultViewModelCreationExtras
        )[SocialCodeViewModel::class]
        this.greetingsViewModel = socialCodeViewModel
        // Observing with the view lifecycle owner ends delivery when the view is destroyed, even
        // if the fragment itself lives on.
        socialCodeViewModel.state.observe(
            viewLifecycleOwner,
            FunctionObserver(GreetingsStateHandler(this, 0), 2)
        )

        val sharedActivity = requireActivity()
        val sharedFactory = LambdaViewModelFactory { SharedAuthViewModel() }
        // Obtains the activity-scoped instance, creating it if needed; the returned reference is
        // not stored here.
        ViewModelProvider(
            sharedActivity.viewModelStore,
            sharedFactory,
            sharedActivity.defaultViewModelCreationExtras
        )[SharedAuthViewModel::class]

        // The OTP flow is built from the same API supplier as the social flow, with its flag set
        // to false.
        val syncFactory = SyncViewModelFactory(AuthFlows.createOtpFlow(AuthApiSupplier(1), false))
        val hostActivity = requireActivity()
        val syncViewModel = ViewModelProvider(
            hostActivity.viewModelStore,
            syncFactory,
            hostActivity.defaultViewModelCreationExtras
        )[SyncViewModel::class]
        this.otpViewModel = syncViewModel
        syncViewModel.state.observe(
            viewLifecycleOwner,
            FunctionObserver(GreetingsStateHandler(this, 1), 2)
        )
        // Attached last, after otpViewModel has been assigned.
        emailBinding.enterByEmail.setOnClickListener(GreetingsClickListener(this, 0))
    }

    override fun onDestroyView() {
        // The timer and the dialog are released before the binding is cleared, and super runs
        // last.
        resendTimer?.cancel()
        resendTimer = null
        pendingRequest?.takeIf { it.isShowing() }?.dismiss()
        pendingRequest = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        val versionListener = listener
        val busListener = VersionBusListener(versionListener)
        // The bus listener is stored under the fragment's listener key before it is registered, so
        // onPause can always look it up and unregister it.
        VersionListeners.listeners[versionListener] = busListener
        ListenerBus.getInstance().register(busListener)

        val hostActivity = requireActivity()
        val wifiStateCallback = GreetingsCallback(this, 1)
        val loginActivity = hostActivity as? LoginActivity
        // Hosts other than LoginActivity get a do-nothing stopper, so onPause can call stop
        // unconditionally.
        val watcher: Stoppable = if (loginActivity == null) {
            Stoppable { }
        } else {
            loginActivity.wifiStateCallback = wifiStateCallback
            // The receiver object is created once per activity and reused. It is registered for
            // Wi-Fi state-change broadcasts on every resume and unregistered through the returned
            // stopper on pause.
            if (loginActivity.wifiReceiver == null) {
                loginActivity.wifiReceiver = WifiStateReceiver(loginActivity)
            }
            loginActivity.registerReceiver(loginActivity.wifiReceiver, IntentFilter("android.net.wifi.STATE_CHANGE"))
            Stoppable { loginActivity.unregisterReceiver(loginActivity.wifiReceiver) }
        }
        connectionWatcher = watcher

        if (AppState.shouldPostOnResume) {
            val handler = Handler(requireContext().mainLooper)
            // Posting to the main looper makes the runnable run after the current onResume has
            // returned.
            handler.post(GreetingsRunnable(this))
        }

        // Erases the stored USN and the cloud house id
        val usn = SslSocketFactoryProvider.deviceSettings
        timber.log.Timber.d("eraseUsn")
        usn.setSlUsn("")
        usn.authPrefs.edit().putString("sl_house_id_cloud", "").apply()
        super.onResume()
    }

    override fun onPause() {
        val versionListener = listener
        // remove returns null when nothing was registered; in that case there is nothing to
        // unregister.
        val busListener = VersionListeners.listeners.remove(versionListener)
        if (busListener != null) {
            ListenerBus.getInstance().unregister(busListener)
        }
        connectionWatcher?.stop()
        connectionWatcher = null
        // 8 is View.GONE. With animated set to false, the banner is hidden at once with no
        // transition.
        setVisibilityAnimated(8, false)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("otp_email", email)
    }

    override fun onStart() {
        super.onStart()
        // A stored value of 0 turns the local-server flag off. A missing key defaults to 1 and
        // leaves the flag alone.
        if (SslSocketFactoryProvider.deviceSettings.authPrefs.getInt("picked_server", 1) == 0) {
            SslSocketFactoryProvider.deviceSettings.setActiveBackend(false)
        }
        val identifiers = SslSocketFactoryProvider.deviceSettings.getUserServerUrl()

        val schemeIndex = identifiers.lowercase(
            Locale.getDefault()
        ).indexOf("https://")

        binding?.let {
            val serverButton = it.greetingsServerButton

            serverButton.setText(
                if (schemeIndex >= 0) {
                    identifiers.substring(schemeIndex + 8)
                } else {
                    identifiers
                }
            )
        }

        // Shows the cached account info first and cancels any earlier request. It then starts a
        // new load and stores its subscriber, so the next call can cancel it.
        val gateInfo = PlatformState.gateInfo
        if (gateInfo != null) {
            gateInfo.loadGateInfo(ApiServiceClient(7).getGateControllerInfo2())
            gateInfo.cancelPendingLoad()
            val request = ApiServiceClient(7).getPlatformVersion2().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            val observer = LambdaObserver<Any?>(AccountInfoConsumer(gateInfo, 0), { }, { }, { })
            request.subscribe(observer)
            gateInfo.infoSubscription = observer
        }
    }

    fun updateVersionVisibility() {
        val views = binding ?: return
        val gateInfo = PlatformState.gateInfo
        // With no gate info the result is false. Otherwise the version, or null if there is no
        // data, is checked against "2.3", and the result picks visible (0) or gone (8) for the
        // social sign-in button.
        val supported = if (gateInfo != null) {
            val resource = gateInfo.errorSubject.value
            val platformData = resource?.data
            val version = if (platformData != null) {
                (platformData as PlatformVersion).version
            } else {
                null
            }
            PlatformVersionCheck.isVersionAtLeastOrDefault(version, "2.3", false)
        } else {
            false
        }

        views.loggedBySocial.setVisibility(if (!supported) 8 else 0)
        // Hides the provider buttons and their title and divider every time, whatever the version
        // result.
        hideExtraViews()
    }

    /**
     * Null timeouts are left out of the bundle rather than stored, so the OTP screen finds those
     * keys absent.
     */
    fun navigateToOtp(first: Long?, second: Long?) {
        val args = Bundle().apply {
            putString("email", email)
            if (first != null) putLong("initial_resend_timeout", first)
            if (second != null) putLong("initial_expire_at", second)
        }
        navController.navigate(
            R.id.authOtpCodeFragment,
            args,
            null
        )
        AppMetrica.reportEvent("otp_mail")
    }

    fun setVisibilityAnimated(visibility: Int, animated: Boolean) {
        val v = binding ?: return
        val banner = v.localBanner
        // Returns early when nothing would change, so no transition starts for a no-op.
        if (banner.getVisibility() == visibility) return
        val parent = banner.getParent() as? ViewGroup
        // Animates only when asked to and only when the parent is laid out and attached. Running
        // transitions are ended first so a new one does not begin on top of them.
        if (animated && parent != null && parent.isLaidOut() && parent.isAttachedToWindow()) {
            TransitionManager.endTransitions(parent)
            TransitionManager.beginDelayedTransition(parent, null)
        }
        banner.setVisibility(visibility)
    }

    fun hideExtraViews() {
        val a = binding ?: return
        a.socialDivider.setVisibility(8)
        a.socialTitle.setVisibility(8)
        a.socialYandex.setVisibility(8)
        a.socialVk.setVisibility(8)
        a.socialMailru.setVisibility(8)
    }

    /**
     * Throws IllegalArgumentException when called outside the window between onCreateView and
     * onDestroyView.
     */
    fun requireBinding(): FragmentAuthGreetingsBinding = requireNotNull(binding)
}
