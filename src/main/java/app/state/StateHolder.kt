/*
 * Holds four untyped slots (primary, secondary, tertiary and active) whose meaning depends
 * entirely on which constructor filled them, so each method casts the slots to the types its own
 * constructor stored. The roles include a lazily read preference string, a collapsible view, a
 * camera patrol setup screen, a remote-access toolbar row and suspend sign-in flows. Calling a
 * method on an instance built by another constructor fails with ClassCastException or
 * NullPointerException at the first cast. The library roles that the shrinker merged in here (the
 * OkHttp disk-cache editor, ZXing's QR segment planner and symbol reader, media3's subtitle track
 * sink, spatializer registration and spherical-view rotation, Play services measurement flags) are
 * left to those libraries.
 */
package app.state

import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import app.auth3.AuthFlow
import app.auth3.AuthFlows
import app.auth.AuthService
import app.auth3.ConfirmRegistrationSuspend
import app.auth3.RunSuspendBlock
import app.auth3.SignedInSession
import app.auth3.SuspendWorker
import app.auth2.ResultHandler
import auth.AuthOutcome
import auth.ConfirmedButSignInFailed
import auth.SignInPending
import auth.RegisterFailure
import auth.SendFailure
import auth.SentState
import auth.SignInFailed
import auth.SignInSucceeded
import auth.SignInResult
import auth.Succeeded
import app.camera.model.CameraState
import app.checks.Checks
import app.common.ui.UiActionRunnable
import app.ui.widgets.HintTone
import app.device.ui.DependencyFactory
import app.devices.DeviceRepository
import app.ir.manual.CallbackDispatcher
import app.helpers.AppHelper
import app.home2.HomeViewModel
import app.home2.LoadingCallback
import app.jobs.EventBus
import app.jobs.ScreenBinder
import app.koin.KoinHolder
import app.koinscope.ScopeHolder
import app.lambda.SwitchLambda
import app.logging.Logger3
import app.navigation.FragmentManager
import app.navigation.FragmentResultListener
import app.network2.SslSocketFactoryProvider
import app.playback.CameraCommandHolder2
import app.prefs.DeviceManager
import retrofit2.Response
import app.shared.SessionStore
import app.smarthome.subtitles.SmartHomeHandler
import dispatch.AppUtils
import app.ui.binding.FragmentCamerasBinding
import app.ui.stage.ProcessViewHolder
import org.cyberix.android.app.smart_home_services.databinding.ActivityLocalServerRemoteSettingsBinding
import app.util2.ResultBridge
import app.views.ViewUtils
import app.camera3.CameraDetailsBackClickListener
import app.camera3.DependencySupplier
import app.camera3.LocalCenterChecker
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerRemoteSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainClickListener
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasSwitchListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.CollapseAnimatorListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ViewHeightAnimator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.account.AuthUserEntity
import org.cyberix.android.iotapi.entity.account.ConfirmRegResponse
import org.cyberix.android.iotapi.entity.account.GrantType
import org.cyberix.android.iotapi.entity.account.OtpCodeResponse

/** The one-argument callbacks these casts expect (the merged app.gateway.ActionDispatcher was one). */
private typealias ActionDispatcher = (Any?) -> Any?

/**
 * Each constructor defines one role; methods that belong to a role must only be called on
 * instances built by that role's constructor.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
class StateHolder : LoadingCallback {
    /**
     * The only val, assigned by every constructor; holds the main object of the role, such as a
     * preference key or the message text.
     */
    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any? = null

    /**
     * Role-dependent.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Role-dependent flag: the loaded marker for read(), the expanded state of the collapsible
     * view, or the persist choice copied into saved sessions.
     */
    @JvmField
    var active: Boolean = false

    /**
     * The remote access screen's view binding, for a holder built with the binding constructor.
     */
    val binding: Any?
        get() = primary

    /**
     * The key must be non-empty; secondary stays null until read() or write() fills it.
     */
    constructor(manager: DeviceManager, key: String) { this.tertiary = manager; Checks.checkNotEmpty(key); this.primary = key }
    constructor(lambda: SwitchLambda, dispatcher: ActionDispatcher) { this.primary = lambda; this.secondary = dispatcher }
    constructor(uri: Uri, name: String, value: String, enabled: Boolean, extra: Boolean) { this.primary = uri; this.secondary = name; this.tertiary = value; this.active = enabled }
    constructor(container: View, content: View) { this.primary = container; this.secondary = content }
    constructor(fragment: CameraDetailsFragment, binding: FragmentCamerasBinding, detailsFragment: CameraDetailsFragment) { this.primary = fragment; this.secondary = binding; this.tertiary = detailsFragment }
    /**
     * persist ends up in active, and signIn copies it into every SignedInSession it saves.
     */
    constructor(service: AuthService, sessionStore: SessionStore, persist: Boolean) { this.primary = service; this.secondary = sessionStore; this.active = persist; this.tertiary = DependencyFactory(10) }
    constructor(binding: ActivityLocalServerRemoteSettingsBinding, activity: LocalServerRemoteSettingsActivity) {
        // The holder starts with an empty remote state; render() and the tunnel callbacks read and
        // update it.
        this.primary = binding; this.secondary = activity; this.tertiary = ProcessViewHolder().apply { this.remoteState = "" }
    }

    constructor(context: Context, looper: Looper, playbackLooper: Looper, holder: CameraCommandHolder2, binder: ScreenBinder) {
        // Both handlers come from the binder; the one on playbackLooper goes to the ResultBridge,
        // and the one on looper is kept in tertiary.
        primary = context.applicationContext; tertiary = binder.createHandler(looper, null); secondary = ResultBridge(this, binder.createHandler(playbackLooper, null), holder)
    }

    constructor(first: String, second: String, third: String, enabled: Boolean) {
        this.active = enabled; this.primary = first; this.secondary = second; this.tertiary = third
    }

    constructor(bundle: Bundle, callback: () -> Unit) {
        this.primary = callback
        // Missing ids become empty strings, and a missing voiceReady reads as false.
        this.secondary = bundle.getString("houseId") ?: ""
        this.tertiary = bundle.getString("groupId") ?: ""
        this.active = bundle.getBoolean("voiceReady")
    }

    /**
     * These four values are captured when the request starts; setLoading compares them with the
     * fragment's current state before applying the result.
     */
    constructor(houseId: String, fragment: CamerasMainFragment, sectionId: String, privateMode: Boolean) {
        this.primary = houseId; this.secondary = fragment; this.tertiary = sectionId; this.active = privateMode
    }

    override fun onFinished() { Logger3.tree.error("getSectionSwitch for private mode failed") }

    /**
     * The result applies only if house, camera section and privacy mode still match the captured
     * values; a late callback after the user switched house or mode is dropped. When it applies,
     * the section is hidden for a disabled result and both listeners are attached again.
     */
    override fun setLoading(enabled: Boolean) {
        val houseId = this.primary as String
        val fragment = this.secondary as CamerasMainFragment
        if (houseId == fragment.session.getCurrentHouseId() && (this.tertiary as String) == fragment.session.getSectionName("CAMERAS") && this.active == SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            fragment.setPrivateMode(!enabled)
            (fragment.binding.privateModeSwitch as CyberixListItem).setOnClickListener(CamerasMainClickListener(fragment, 2))
            AppHelper.setOnSwitchChanged(fragment.binding.privateModeSwitch as CyberixListItem, CamerasSwitchListener(fragment, 0))
        }
    }

    /**
     * Posts only while active is true and then clears it, so repeated calls post a single
     * UiActionRunnable until something sets active again.
     */
    fun postPendingUpdate() { val bus = tertiary as EventBus; this.active.also { if (!it) return }; bus.post(UiActionRunnable(17, this)); active = !active }

    /**
     * Cancels any running animation first, and clears tertiary before cancel() so listeners can
     * tell that a newer call took over. changed is computed before active is overwritten, so
     * asking for the current state never animates. Without animation the container is set to
     * WRAP_CONTENT (-2), full alpha, and VISIBLE (0) or GONE (8).
     */
    fun setExpanded(onEnd: Runnable?, expand: Boolean, animate: Boolean) {
        val content = this.secondary as View
        val container = this.primary as View
        val running = this.tertiary as ValueAnimator?
        if (running != null) { tertiary = null; running.cancel() }
        val changed = expand != active
        active = expand
        val layoutParams = container.layoutParams
        if (animate && changed) {
            // The start height is the current height only when the container is VISIBLE (0); a
            // hidden container grows from 0.
            val height = if (container.visibility == 0) container.height else 0
            val measureSpec: Int
            // The target for expansion is measured with AT_MOST the parent width, or UNSPECIFIED
            // when the parent has no width yet, and with UNSPECIFIED height. Collapsing targets 0.
            // Example: a collapsed container inside a 400 px parent that measures 120 px tall
            // animates from 0 to 120 over 250 ms.
            if (expand) {
                val width = (container.parent as View).width
                container.measure(if (width > 0) View.MeasureSpec.makeMeasureSpec(width, Int.MIN_VALUE) else View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                measureSpec = container.measuredHeight
            } else { measureSpec = 0 }
            layoutParams.height = height; container.layoutParams = layoutParams; container.visibility = 0
            // A partly shown container keeps its current content alpha as the starting point; from
            // 0 height the fade starts at 0.
            val initialAlpha = if (height > 0) content.alpha else 0.0f
            val interpolator = AccelerateDecelerateInterpolator()
            // The animator runs linearly from 0 to 1, and the height listener applies the
            // accelerate-decelerate curve to that fraction itself.
            val ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f)
            ofFloat.duration = 250L; ofFloat.interpolator = LinearInterpolator()
            ofFloat.addUpdateListener(ViewHeightAnimator(this, expand, initialAlpha, layoutParams, height, measureSpec, interpolator))
            ofFloat.addListener(CollapseAnimatorListener(this, layoutParams, expand, onEnd))
            tertiary = ofFloat; ofFloat.start()
        } else {
            layoutParams.height = -2; container.layoutParams = layoutParams; content.alpha = 1.0f
            container.visibility = if (expand) 0 else 8
        }
    }

    /**
     * Disabling clears the click listener on the first child, while enabling installs the listener
     * on the item, so the row cannot be tapped while loading.
     */
    fun setRemoteItemEnabled(enabled: Boolean) {
        val item = (primary as ActivityLocalServerRemoteSettingsBinding).remoteAccess
        val childAt = item.getChildAt(0)
        childAt.isEnabled = enabled; childAt.isClickable = enabled
        if (enabled) { item.setOnItemClickListener(CallbackDispatcher(19, this)) }
        else { childAt.setOnClickListener(null) }
    }

    /**
     * Shows a loading state on the patrol button when enabling and on the controls toggle when
     * disabling, then sends "1" or "0"; ResultHandler gets the requested state to resolve the
     * outcome.
     */
    fun setPatrolEnabled(enabled: Boolean) {
        val binding = this.secondary as FragmentCamerasBinding
        if (enabled) { binding.patrolButton.startLoading() } else { (binding.controls.toggleButton as CyberixButton).startLoading() }
        (this.tertiary as CameraDetailsFragment).sendCommand("CHANGE_PATROL_ON_OFF", if (enabled) "1" else "0", ResultHandler(this, enabled))
    }

    /**
     * "1" selects the starting-point title and "2" the final-point title; any other value, null
     * included, keeps the current title.
     */
    fun showPatrolSetup(value: String?) {
        val binding = this.secondary as FragmentCamerasBinding
        if (value == "1") { binding.patrolTitle.setText(R.string.setup_starting_point) }
        else if (value == "2") { binding.patrolTitle.setText(R.string.setup_final_point) }
        val tvPointsCount = binding.patrolStep
        val btnTest = binding.patrolButton
        val details = this.tertiary as CameraDetailsFragment
        // The step text reads "2 of 2" once either patrol point is marked as set, otherwise "1 of
        // 2".
        val isFirstSet = details.loadedCamera?.patrol?.startPointSet == true
        val isFourPoints = details.loadedCamera?.patrol?.endPointSet == true
        tvPointsCount.text = "${if (isFirstSet || isFourPoints) "2" else "1"} ${(primary as CameraDetailsFragment).localizedString(R.string.of)} 2"
        binding.patrolTitle.visibility = 0
        binding.patrolStep.visibility = 0
        btnTest.visibility = 0
        // A non-null value means a point is being placed; null means setup is done and the button
        // offers enabling patrol.
        btnTest.setText(if (value != null) R.string.set_point else R.string.enable_patrol)
        btnTest.setOnClickListener(PatrolSpotClickListener(value, this))
    }

    /**
     * The response password wins unless it is null or blank; otherwise a non-blank fallback is
     * used. Example: response " " with fallback "abc" signs in with "abc", and both blank yield
     * SignInPending without any network call. A null username is sent as an empty string.
     */
    suspend fun signInAfterConfirm(response: ConfirmRegResponse, fallbackPassword: String?): AuthOutcome {
        val ownPassword = if (response.password?.let { it.isBlank() } == true) null else response.password
        val password = if (ownPassword == null) { if (fallbackPassword == null || fallbackPassword.isBlank()) null else fallbackPassword } else ownPassword
        return if (password == null) { SignInPending }
        else {
            when (val sign = signIn(response.username ?: "", password, GrantType.PASSWORD, AuthFlow.PASSWORD_SIGN_IN)) {
                is Succeeded -> { SignInSucceeded }
                is RegisterFailure -> { ConfirmedButSignInFailed(sign.reason) }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Runs the worker inside runCatchingSuspend, so a thrown error becomes a RegisterFailure
     * mapped for the given flow instead of propagating.
     */
    suspend fun signIn(login: String, password: String, grantType: GrantType, flow: AuthFlow): SignInResult {
        val runCatchingSuspend = AuthFlows.runCatchingSuspend(SuspendWorker(this, login, password, grantType, null, 1))
        val error = runCatchingSuspend.exceptionOrNull()
        return when {
            error != null -> {
                RegisterFailure(SmartHomeHandler.fromThrowable(flow, error, null))
            }
            else -> {
                // On success the tokens are saved together with the persist flag from the
                // constructor before Succeeded is returned.
                val entity = runCatchingSuspend.getOrNull() as AuthUserEntity
                (this.secondary as SessionStore).save(SignedInSession(login, entity.accessToken, entity.refreshToken, active))
                Succeeded
            }
        }
    }

    /**
     * Loads the preference once, on the first call; afterwards the cached value is returned even
     * if it is null, so later changes made outside write() are not seen.
     */
    fun read(): String? {
        if (!this.active) {
            this.active = true
            this.secondary = (this.tertiary as DeviceManager).preferences().getString(this.primary as String, null)
        }
        return this.secondary as String?
    }

    /**
     * apply() persists asynchronously, but the cached copy is updated at once, so read() returns
     * the new value immediately.
     */
    fun write(str: String?) {
        val sharedPreferences = (this.tertiary as DeviceManager).preferences()
        val editor = sharedPreferences.edit()
        editor.putString(primary as String, str)
        editor.apply()
        secondary = str
    }

    /**
     * Going online shows loading and reports TUNNEL_ONLINE when a remote layout exists. Going
     * offline reports TUNNEL_OFFLINE, then either shows loading again or, while the socket
     * provider is active, finishes the activity with result 400.
     */
    fun onTunnelStateChanged(online: Boolean) {
        val activity = secondary as LocalServerRemoteSettingsActivity
        val holder = tertiary as ProcessViewHolder
        if (online) {
            holder.loading = true; holder.tunnelOnline = true; render()
            val home = activity.remoteLayout ?: return
            val homeViewModel = home.viewModel.value as HomeViewModel
            val group = home.device
            homeViewModel.sendDeviceEvent("TUNNEL_ONLINE", group.controllerId, group.nodeId)
            return
        }
        holder.tunnelOnline = false
        val home2 = activity.remoteLayout
        if (home2 != null) {
            val homeViewModel2 = home2.viewModel.value as HomeViewModel
            val group2 = home2.device
            homeViewModel2.sendDeviceEvent("TUNNEL_OFFLINE", group2.controllerId, group2.nodeId)
        }
        if (!SslSocketFactoryProvider.instance.isActive()) {
            holder.loading = true; render()
        } else {
            activity.setResult(400); activity.finish()
        }
    }

    /**
     * A failed confirmation maps the error for the confirmation flow; a successful one goes on to
     * sign in with the returned or the supplied password.
     */
    suspend fun confirmRegistration(login: String?, code: String?, flag: Boolean, password: String?): AuthOutcome {
        val runCatchingSuspend = AuthFlows.runCatchingSuspend(ConfirmRegistrationSuspend(flag, this, login, code, null))
        val error = runCatchingSuspend.exceptionOrNull()
        return if (error != null) {
            SignInFailed(SmartHomeHandler.fromThrowable(AuthFlow.REGISTRATION_CONFIRM, error, null))
        } else { signInAfterConfirm(runCatchingSuspend.getOrNull() as ConfirmRegResponse, password) }
    }

    /**
     * Clears the setup flag, drops the pending result listener, restores the normal toolbar and
     * controls, and hides the three patrol views.
     */
    fun finishPatrolSetup() {
        val details = this.tertiary as CameraDetailsFragment
        val cameraBinding = this.secondary as FragmentCamerasBinding
        active = false
        val activity = (primary as CameraDetailsFragment).hostActivity()
        if (activity != null) {
            val manager = activity.fragmentManager()
            if (manager != null) {
                val remove = manager.resultListeners.remove("request_key_start_patrol_setup") as FragmentResultListener?
                remove?.remove()
                if (FragmentManager.isLoggingEnabled(2)) { Log.v("FragmentManager", "Clearing FragmentResultListener for key request_key_start_patrol_setup") }
            }
        }
        val toolbar = cameraBinding.toolbar
        val statusBar = cameraBinding.statusBar
        val toolbar2 = cameraBinding.toolbar
        (toolbar.navigationView as CyberixIconButton).setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
        (toolbar2.tariffView as CyberixTariffButton).visibility = 0
        (toolbar2.secondaryView as CyberixIconButton).visibility = 0
        (toolbar2.primaryView as CyberixIconButton).visibility = 0
        // The online indicator is VISIBLE (0) only when the stub renderer reports CAMERA_ONLINE,
        // otherwise GONE (8).
        cameraBinding.onlineIndicator.visibility = if ((details.stubRenderer.state as CameraState) == CameraState.CAMERA_ONLINE) 0 else 8
        if (details.selectedCamera() != null) {
            val camera = details.loadedCamera
            if (camera != null) { details.showCamera(camera) }
        }
        cameraBinding.controlsPanel.visibility = 0
        val statusView = statusBar.container
        val renderers = details.renderers
        val localCenterActive = (renderers.localCenter as LocalCenterChecker).isActive()
        val z3 = active
        // The status bar shows only with an active local center, the setup flag clear, status
        // allowed by the fragment and a non-empty label.
        statusView.visibility = if (localCenterActive && !z3 && details.isStatusVisible() && statusBar.label.text.length > 0) 0 else 8
        details.updateToolbar()
        val detailsBinding = details.binding
        ViewUtils.setVisible(detailsBinding.playerContainer, true, DependencySupplier(20))
        details.setPatrolSetupMode(false)
        cameraBinding.patrolTitle.visibility = 8
        cameraBinding.patrolStep.visibility = 8
        cameraBinding.patrolButton.visibility = 8
    }

    /**
     * Always stores the new state, but re-renders only when not waiting for the tunnel or when
     * forced. Example: loading and tunnelOnline both true with force false keeps the spinner; with
     * force true both flags clear and the state is drawn.
     */
    fun onRemoteState(str: String, force: Boolean) {
        Logger3.tree.info("Remote access state: %s", str)
        val holder = tertiary as ProcessViewHolder
        holder.remoteState = str
        if (!holder.loading || !holder.tunnelOnline || force) {
            holder.loading = false; holder.tunnelOnline = false; render()
        }
    }

    /**
     * Network errors, non-successful responses and successes map to SendFailure or SentState.
     * Delays that are zero or negative become null, e.g. a resendDelay of 0 gives null and 60
     * stays 60.
     */
    suspend fun requestOneTimeCode(call: suspend () -> Response<OtpCodeResponse>): Any {
        val runCatchingSuspend = AuthFlows.runCatchingSuspend(RunSuspendBlock(0, call))
        val error = runCatchingSuspend.exceptionOrNull()
        return if (error == null) {
            val response = runCatchingSuspend.getOrNull() as Response<*>
            val status = response.raw()
            val firstMessage = response.body()
            if (status.isSuccessful) {
                val otp = firstMessage as OtpCodeResponse?
                val valueOf = otp?.resendDelay?.let { if (it <= 0) null else it }
                val valueOf2 = otp?.expiresIn?.let { if (it <= 0) null else it }
                SentState(valueOf, valueOf2)
            } else {
                val otpRequest = AuthFlow.ONE_TIME_CODE_REQUEST
                val data = response.code()
                // Reading the error body happens inside runCatching, so an unreadable body leaves
                // the message null instead of failing the request.
                val message = runCatching { response.errorBody()?.string() }.getOrNull()
                SendFailure(SmartHomeHandler.parseFailure(otpRequest, data, message, null))
            }
        } else {
            SendFailure(SmartHomeHandler.fromThrowable(AuthFlow.ONE_TIME_CODE_REQUEST, error, null))
        }
    }

    /**
     * Brings the row, switch and spinner in line with the holder: while loading, a connecting
     * hint, an INVISIBLE (4) switch that keeps its space and a running spinner; otherwise a
     * connected or not-activated hint, a visible switch and a GONE (8) spinner.
     */
    fun render() {
        val binding = primary as ActivityLocalServerRemoteSettingsBinding
        val spinner = binding.remoteAccessLoader
        val item = binding.remoteAccess
        val context = binding.root.context
        val holder = tertiary as ProcessViewHolder
        setRemoteItemEnabled(!holder.loading)
        if (holder.loading) {
            // If we're loading we need to show a progress bar
            item.setHint(context.getString(R.string.connecting_sl_remote))
            item.setHintTone(HintTone.DEFAULT)
            val enabled = !holder.loading
            AppUtils.findSwitch(item)?.apply { isEnabled = enabled; visibility = 4 }
            spinner.visibility = 0
            spinner.show()
        } else {
            // Otherwise, show the appropriate remote access state in the hint
            val connected = holder.isRemoteConnected()
            item.setHint(context.getString(if (connected) R.string.local_center_remote_connected else R.string.not_activated))
            item.setHintTone(if (connected) HintTone.SUCCESS else HintTone.DEFAULT)
            val enabled = !holder.loading
            AppUtils.findSwitch(item)?.apply { isEnabled = enabled; visibility = 0 }
            spinner.visibility = 8
            // The flag stays raised while the switch is set from code
            active = true
            AppUtils.findSwitch(item)?.let { it.isChecked = connected }
            active = false
        }
    }

    companion object {
        @JvmStatic
        fun deviceRepository(): DeviceRepository {
            val application = KoinHolder.application
            checkNotNull(application) { "KoinApplication has not been started" }
            return (application.koin as ScopeHolder).rootScope.get(DeviceRepository::class, null) as DeviceRepository
        }

    }
}
