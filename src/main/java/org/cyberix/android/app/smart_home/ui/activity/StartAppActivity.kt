/*
 * Decides where a launch goes: login, the PIN screen, the tutorial, a notification's screen stack
 * or the main screen. onCreate and onNewIntent pass the intent to routeIntent, which checks the
 * stored account, tokens and deep links. The main path runs through proceedAfterPinCheck to
 * loadAndStartMainActivity, which either opens Main from cache or starts loadUserInfo and observes
 * the view model's userInfoState. loadUserInfo picks a cloud load, a local-center context switch
 * with a 20-second timer, or SSDP discovery, and local switch failures come back through
 * handleLocalSwitchError and openFallbackHouse. onStart and onStop register and release listeners,
 * discovery, the service binding and timers in pairs.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import api.connection.StringSetRegistry
import tokens.DisposableBag
import api.connection.ConnectTrigger
import api.connection.ErrorClassifier
import common.resetFontScale
import core.StartupErrorHandler
import core.LazyUtils
import home.ActionCallback
import app.home2.DashboardViewModel
import app.home2.HomeViewModel
import home.MessageHandler
import app.home2.UserInfoLoadStep
import home.ViewModelFactory
import app.house.HouseRepository
import houseids.HouseIdUtils
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home.ui.view.winter.WinterSnowView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.iotapi.entity.camera.CameraMappingHandler
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.HouseApi
import org.cyberix.android.iotapi.net.messages.LocalPlatformTunnelStatusMessage
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.push.PushHandler
import app.resource.Resource
import app.resource.ResourceStatus
import app.dashboard.WinterSeason
import app.home.ui.OpenCloud
import app.home.ui.TryLocal
import app.session.AppDependencies
import app.session.ComposeRootProvider
import app.session.ConnectionKeys
import app.session.PinStore
import app.ssdp2.DiscoveryCallback
import app.ssdp2.SsdpDiscovery
import app.helpers.AppHelper
import api.connection.SwitchTarget
import app.targetcache.AppHelpers as TargetResolver
import app.targetcache.TargetSource
import targetcache.AppHelpers
import app.startup2.HouseConnectionPicker as HouseSelectionHelpers
import tracing.ViewUtils
import urls.UrlUtils
import app.ui.widgets.ButtonStyle
import app.ui.widgets.StartupCallbackHandler
import app.ui.widgets.TwoButtonDialog
import app.winter.SnowView
import app.winter.WinterSkyDrawable
import java.net.SocketException
import java.util.concurrent.TimeUnit
import timber.log.Timber

// Splash entry point: routes deep links, starts the user info load, discovers a local center
// over SSDP and opens the next screen.
class StartAppActivity : AppCompatActivity(), DiscoveryCallback {

    lateinit var viewModel: HomeViewModel
    lateinit var prefsHolder: SharedPreferences
    var connectivityReceiver: ServerConnectionListener? = null
    lateinit var sessionManager: DisposableBag
    /**
     * Set once PinCodeActivity has been launched so a second routing pass does not open it again;
     * it is saved in onSaveInstanceState and restored in onCreate, so the guard also holds across
     * recreation.
     */
    var pinRequested: Boolean = false
    /**
     * Created only in winter season; reused if already present, and dismissed and cleared when the
     * error layout replaces the content.
     */
    var splashOverlay: SplashOverlay? = null
    /**
     * Set when the full user info chain starts in loadAndStartMainActivity; onStop uses it to
     * cancel the root context and to decide whether onStart must restart the chain.
     */
    var startupInProgress: Boolean = false
    var interruptedInStop: Boolean = false
    var startupCompleted: Boolean = false
    @JvmField
    var retryAttempted: Boolean = false
    @JvmField
    var routingPending: Boolean = true
    /**
     * Kept so a new unauthorized dialog can dismiss the previous one, and so onStop can dismiss
     * it.
     */
    var unauthorizedDialog: TwoButtonDialog? = null
    var pendingFlag: Boolean? = null
    @JvmField
    var discoverySubscription: Disposable? = null
    @JvmField
    var serviceBound: Boolean = false
    /**
     * Periodic retry ticker shown with the network error; cancelNetworkRetry disposes it and sets
     * it to null.
     */
    var errorSubscription: Disposable? = null
    /**
     * Prevents adding this activity as an SSDP listener twice; reset in onStop together with
     * removeListener.
     */
    var discoveryStarted: Boolean = false
    /**
     * Registered in a field initializer, which runs before the activity reaches STARTED, as
     * registerForActivityResult requires.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(1, this))
    /**
     * The same instance must be passed to bindService and unbindService for the unbind to match
     * the binding.
     */
    val serviceConnection = StartAppServiceConnection(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        Trace.beginSection(ViewUtils.traceName("SH#Splash.onCreate"))
        try {
            val splashScreen = installSplashScreen()

            // Read before super.onCreate so the PIN guard is in place before any routing in this
            // call.
            savedInstanceState?.let { pinRequested = it.getBoolean("pin_requested", false) }
            super.onCreate(savedInstanceState)

            Timber.i("onCreate, getReferrer %s", referrer)

            splashScreen.setKeepOnScreenCondition(StartAppFlagProvider(this))

            sessionManager = DisposableBag()
            prefsHolder = getSharedPreferences("showcase", MODE_PRIVATE)
            val factory = ViewModelFactory(HomeViewModel.getInstance())
            val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
            val modelClass = HomeViewModel::class
            val className = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key matches the one ViewModelProvider.get(modelClass) would build, so this
            // returns the same HomeViewModel instance that a default lookup would.
            val model = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass.java)
            viewModel = model
            // The load step runs on an io thread and does not block onCreate; its completion and
            // error go to the two handlers passed to subscribe.
            Completable.fromAction(UserInfoLoadStep(model, 2))
                .subscribeOn(Schedulers.io())
                .subscribe(CameraMappingHandler(27), StartupErrorHandler(23))

            // This async section, cookie 0, is closed by whichever exit routing takes: the PIN
            // screen, startMainActivity, startLoginActivity or showErrorMessage.
            Trace.beginAsyncSection(ViewUtils.traceName("SH#SplashRouting"), 0)
            routeIntent(intent)
        } finally {
            Trace.endSection()
        }
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context.resetFontScale())
    }

    override fun onStart() {
        super.onStart()
        Trace.beginSection(ViewUtils.traceName("SH#EventBusReg:StartAppActivity"))
        try {
            EventBus.getDefault().register(this)
        } finally {
            Trace.endSection()
        }

        // A fresh receiver is created on every onStart and unregistered in onStop, so
        // registrations never stack.
        val receiver = ServerConnectionListener(this)
        connectivityReceiver = receiver
        registerReceiver(receiver, IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        })

        // Only a chain that onStop cut short is restarted; otherwise onStart just registers
        // listeners.
        if (startupCompleted || !interruptedInStop) return

        interruptedInStop = false
        val resource = viewModel.userInfoState.value as Resource<*>?
        if (resource != null) {
            val status = resource.status
            // A LOADING or IDLE status means no result arrived before the stop, so the load is run
            // again; SUCCESS or ERROR states are left alone.
            if (status == ResourceStatus.LOADING || status == ResourceStatus.IDLE) {
                Timber.i("onStart: splash chain was interrupted in onStop, status <%s>, restarting", status)
                loadUserInfo()
            }
        }
    }

    fun proceedAfterPinCheck() {
        // The PIN screen is shown only when a PIN is needed and the application is not yet
        // initialized; otherwise routing goes straight to loading.
        if (PinStore(0).isPinNeeded() && !(application as ApplicationSmartHome).initialized) {
            if (pinRequested) return
            Trace.endAsyncSection(ViewUtils.traceName("SH#SplashRouting"), 0)
            pinRequested = true
            // Request code 0; the result arrives in onActivityResult, where the skipped result
            // continues into loadAndStartMainActivity.
            ActivityCompat.startActivityForResult(this, Intent(this, PinCodeActivity::class.java), 0, null)
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
            routingPending = false
        } else {
            loadAndStartMainActivity()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.i("onActivityResult %s", resultCode)
        // Result codes not listed here, including a plain cancel, leave the activity open without
        // further routing.
        when (resultCode) {
            RESULT_PIN_SUCCESS -> finish()
            RESULT_SKIPPED -> loadAndStartMainActivity()
            RESULT_401 -> finish()
        }
    }

    fun resetAndLogout() {
        Timber.w("resetAndLogout")
        sessionManager.logout(this, StartAppCallback(this, 3))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Trace.beginAsyncSection(ViewUtils.traceName("SH#SplashRouting"), 0)
        routeIntent(intent)
    }

    /**
     * With no data, the account name is read from the SL or regular settings depending on isSlApi;
     * an empty name sends the user to login.
     */
    fun routeIntent(intent: Intent) {
        if (intent.data == null) {
            val deviceSettings = SslSocketFactoryProvider.deviceSettings
            val authMissing: Boolean
            if (deviceSettings.isSlApi()) {
                authMissing = deviceSettings.getSlAccountName().isNullOrEmpty()
            } else {
                authMissing = deviceSettings.getAccountName().isNullOrEmpty()
            }

            if (authMissing) {
                startLoginActivity(null)
            } else if (AppHelpers.isAuthEmpty(deviceSettings)) {
                if (AppDependencies.PROVIDER_0.isReadyForStart(this)) {
                    Timber.w("credential vault holds a session the token store did not read -> retry instead of logout")
                    // showErrorMessage inflates the error layout when no error view exists yet, so
                    // the lookup below finds it; the two handlers set next replace the defaults
                    // showErrorMessage installs.
                    showErrorMessage(R.string.something_went_wrong)
                    val errorState = findViewById<CyberixEmptyState>(R.id.splashErrorState)
                    // Retrying re-runs the whole routing with the same intent.
                    errorState.setOnLeftButtonClick { routeIntent(intent) }
                    errorState.setOnRightButtonClick { resetAndLogout() }
                } else {
                    Timber.w("account is stored without tokens -> session is lost, logout instead of Main")
                    resetAndLogout()
                }
            } else {
                proceedAfterPinCheck()
            }
        } else {
            Timber.d("processDeepLink %s", UrlUtils.stripUrlSuffix(intent.dataString))

            if (intent.data.toString().contains("ask-house-access")) {
                val data = intent.data.toString()
                if (viewModel.userId.isNotEmpty()) {
                    // The token is the text after the first "token=": for
                    // "...ask-house-access?token=abc" it is "abc"; with no "token=" the approve
                    // call is skipped and routing still continues.
                    data.split("token=").getOrNull(1)?.let { token ->
                        HouseApi().approveHouseShare(token)
                            .subscribeOn(Schedulers.io())
                            .subscribe(ActionCallback(viewModel, 1), MessageHandler(3))
                    }
                    proceedAfterPinCheck()
                } else {
                    startLoginActivity(null)
                }
            } else {
                // Every other deep link is handed to LoginActivity together with the intent's
                // data.
                startLoginActivity(intent)
            }
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean("pin_requested", pinRequested)
    }

    override fun onStop() {
        super.onStop()
        // Releases in the reverse of what onStart and loadUserInfo set up: the retry ticker,
        // receiver, user info load, EventBus, SSDP listener and discovery, service binding, timer
        // and dialog.
        cancelNetworkRetry()
        connectivityReceiver?.let { unregisterReceiver(it) }
        viewModel.disposeUserInfoLoad()
        EventBus.getDefault().unregister(this)
        SsdpDiscovery.getInstance().removeListener(this)
        discoveryStarted = false
        SsdpDiscovery.getInstance().stopDiscovery()
        Timber.d("unbindService")
        if (serviceBound) {
            unbindService(serviceConnection)
        }
        serviceBound = false
        discoverySubscription?.let { if (!it.isDisposed) it.dispose() }
        unauthorizedDialog?.dismiss()
        if (startupInProgress) {
            // The root context switch is cancelled only while the startup chain runs, so a
            // finished chain's context is left in place.
            ComposeRootProvider.getRoot().cancel()
        }
        // onStart restarts the startup chain only when it was cut short here.
        interruptedInStop = startupInProgress && !isFinishing
    }

    override fun onDestroy() {
        // Clears the UpdateBottomSheetShown flag in DevicesUpdatePrefs whenever this activity is
        // destroyed.
        ApplicationSmartHome.instance.getSharedPreferences("DevicesUpdatePrefs", 0).edit()
            .putBoolean("UpdateBottomSheetShown", false).apply()
        sessionManager.dispose()
        super.onDestroy()
    }

    /**
     * Delivered on the main thread and only between onStart and onStop, while this activity is
     * registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocalPlatformTunnelStatus(message: LocalPlatformTunnelStatusMessage) {
        Timber.i("onLocalPlatformTunnelStatus %s", message.tunnelStatus)
        ComposeRootProvider.getRoot().onPortStatus(message.tunnelStatus, message.houseId)
    }

    fun loadUserInfo() {
        // The route is derived from the mapped connection mode and the cached house id, which is
        // "" when none is stored.
        val connectionStatus = TargetResolver.toCenter(
            ConnectionKeys.mapConnectionStatus(SslSocketFactoryProvider.getConnectionMode()),
            (LazyUtils.get() as HouseRepository).getHouseIdOrDefault("")
        )
        // CLOUD_ONLY cancels any root switch and loads from the cloud, returning before the idle
        // state and the route switch below.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_ONLY) {
            Timber.i("startLoadUserInfo CLOUD_ONLY")
            ComposeRootProvider.getRoot().cancel()
            viewModel.loadUserInfoStartApp(true)
            return
        } else if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            // LOCAL_ONLY turns remote access off before the route is acted on; this branch then
            // falls through to the switch on connectionStatus.
            SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
        }

        val logger = Timber.Forest
        logger.d(
            "getApiStatus %s, route %s, isRemoteAccess %s, prefs House %s",
            SslSocketFactoryProvider.getConnectionMode(),
            connectionStatus,
            SslSocketFactoryProvider.deviceSettings.getRemoteAccess(),
            (LazyUtils.get() as HouseRepository).getHouseIdOrDefault("")
        )
        // The state is reset to idle before the branch so a restarted chain does not see a stale
        // result.
        viewModel.userInfoState.setIdleLoaded()

        when (connectionStatus) {
            TargetSource.RESOLVE_LOCAL_HOUSE -> {
                logger.i("startLoadUserInfo CLOUD_AND_LOCAL, start new switching context")
                logger.d("bindService")
                if (!serviceBound) {
                    // The service is bound only once; onStop unbinds it again.
                    bindService(Intent(this, SmartService::class.java), serviceConnection, BIND_AUTO_CREATE)
                }
                // Any earlier switch is cancelled so the cold-start switch starts clean; its
                // outcome goes to ColdStartContextSwitchListener.
                ComposeRootProvider.getRoot().cancel()
                ComposeRootProvider.getRoot().switchTo(ConnectTrigger.SPLASH_COLD, null, ColdStartContextSwitchListener(this))
                discoverySubscription?.let { if (!it.isDisposed) it.dispose() }
                // Fires once after 20 seconds on the main thread.
                val timeout = Observable.timer(20000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                // The timer fires once after 20 seconds, whatever the switch is still doing, and
                // hands its tick to StartAppCallback with code 0.
                val observer = timeout.subscribe(StartAppCallback(this, 0))
                discoverySubscription = observer
            }
            TargetSource.LOCAL_CENTER -> {
                logger.i("startLoadUserInfo LOCAL_ONLY, direct local load + LAN rediscovery")
                // The local backend is made active before discovery and the load, so the load runs
                // against the local center.
                SslSocketFactoryProvider.deviceSettings.setActiveBackend(true)
                if (!discoveryStarted) {
                    SsdpDiscovery.getInstance().addListener(this)
                    discoveryStarted = true
                }
                try {
                    SsdpDiscovery.getInstance().startLocalCenterDiscovery()
                } catch (error: SocketException) {
                    Timber.w(error, "SSDP rediscovery start failed")
                }
                viewModel.loadUserInfo()
            }
            else -> {
                logger.i("startLoadUserInfo CLOUD_AND_LOCAL_SERVER, loading cloud")
                // Cloud load with false, in contrast to the CLOUD_ONLY path above, which passes
                // true.
                viewModel.loadUserInfoStartApp(false)
            }
        }
    }

    fun loadAndStartMainActivity() {
        // A stored origin house id skips both the fast path and the user info chain and opens Main
        // without the bootstrap extra.
        if (PushHandler.getOriginHouseId() != null) {
            Timber.i("loadAndStartMainActivity: restore interrupted local-center settings session")
            startMainActivity(false)
            return
        }
        // Fast path: with no deep link or click action, a finished showcase, a cached house
        // and no LOCAL_ONLY mode, Main opens from cache right away.
        if (!intent.getBooleanExtra("extra_force_legacy", false)) {
            val hasDeepLink = intent.data != null
            val hasClickAction = intent.hasExtra("clickAction")
            val showcaseDone = prefsHolder.getBoolean("is_showcase_done", false)
            val cachedHouseId = (LazyUtils.get() as HouseRepository).getHouseIdOrDefault("")
            val houseIdsEmpty = viewModel.userInfo?.houseIds.isNullOrEmpty()
            val localOnly = SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY
            if (!hasDeepLink && !hasClickAction && showcaseDone
                && cachedHouseId.isNotEmpty() && (cachedHouseId != "0" || !houseIdsEmpty)
                && !localOnly
            ) {
                Timber.i("loadAndStartMainActivity: fast-path, Main from cache, chain deferred")
                if (!WinterSeason.isWinterSeason()) {
                    startMainActivity(true)
                    return
                }
                // In winter Main is opened through the overlay's runWhenReady callback; the
                // overlay is created once and reused on later calls.
                val overlay = splashOverlay ?: SplashOverlay.create(this).also { splashOverlay = it }
                routingPending = false
                overlay.runWhenReady { startMainActivity(true) }
                return
            }
        }
        Timber.i("loadAndStartMainActivity")
        if (WinterSeason.isWinterSeason()) {
            // In winter the overlay serves as the splash; otherwise the splash layout is set as
            // content.
            if (splashOverlay == null) splashOverlay = SplashOverlay.create(this)
            routingPending = false
        } else {
            setContentView(R.layout.activity_splash_view)
        }
        startupInProgress = true
        // LOADING is set and the observer attached before loadUserInfo starts, so the observer
        // sees the result; observing with this activity ties it to the lifecycle.
        viewModel.userInfoState.setLoading()
        viewModel.userInfoState.observe(this, ResultObserver(this, 2))
        loadUserInfo()
    }

    fun startMainActivity(runBootstrap: Boolean) {
        Trace.endAsyncSection(ViewUtils.traceName("SH#SplashRouting"), 0)
        val logger = Timber.Forest
        logger.d("startMainActivity")
        val prefs = ApplicationSmartHome.instance.getSharedPreferences("tariffs", MODE_PRIVATE)
        // Counts launches that reach Main: a stored 4 becomes 5.
        val launchCount = prefs.getInt("launchAppCount", 0)
        prefs.edit().putInt("launchAppCount", launchCount + 1).apply()

        // Notification launches build a back stack instead of opening Main alone; the extra is
        // passed through to Main only for the listed actions.
        if (intent.hasExtra("clickAction")) {
            logger.d("start activities stack with clickAction")
            val clickAction = intent.getStringExtra("clickAction")
            val mainIntent = Intent(this, MainActivity::class.java)

            var targetIntent: Intent? = null
            var cameraIntent: Intent? = null

            when {
                "GUARD" == clickAction -> {
                    mainIntent.putExtra("clickAction", clickAction)
                    targetIntent = Intent(this, GuardActivity::class.java)
                    targetIntent.putExtra("sectionId", intent.getStringExtra("sectionId"))
                }
                "MONITORING" == clickAction -> {
                    mainIntent.putExtra("clickAction", clickAction)
                    targetIntent = Intent(this, ClimateActivity::class.java)
                    targetIntent.putExtra("sectionId", intent.getStringExtra("sectionId"))
                }
                "SUPPORT_TICKET" == clickAction -> {
                    mainIntent.putExtra("clickAction", clickAction)
                    targetIntent = Intent(this, SupportCenterActivity::class.java)
                    targetIntent.putExtra("ticketId", intent.getStringExtra("ticketId"))
                }
                "GUARD_CAMERA" == clickAction || "CAMERA" == clickAction -> {
                    mainIntent.putExtra("clickAction", clickAction)
                    if ("GUARD_CAMERA" == clickAction) {
                        targetIntent = Intent(this, GuardActivity::class.java)
                    }

                    // The videoserver setting defaults to "CYBERIX" and then opens
                    // CameraDetailsActivity; any other value shows the camera link in
                    // WebViewActivity.
                    cameraIntent = if (SslSocketFactoryProvider.deviceSettings.authPrefs.getString(
                            "videoserver",
                            "CYBERIX"
                        ) == "CYBERIX"
                    ) {
                        Intent(this, CameraDetailsActivity::class.java)
                    } else {
                        Intent(this, WebViewActivity::class.java)
                    }
                    cameraIntent.putExtra("camera_link", intent.getStringExtra("camera_link"))
                    cameraIntent.putExtra("camera_title", intent.getStringExtra("camera_title"))
                    cameraIntent.putExtra("camera_id", intent.getStringExtra("camera_id"))
                    cameraIntent.putExtra("startTime", intent.getStringExtra("startTime"))
                }
                "UPDATE_AVAILABLE" == clickAction -> {
                    mainIntent.putExtra("clickAction", clickAction)
                    targetIntent = AppHelper.getStoreIntent(this, intent.getStringExtra("KEY_MARKET_LINK").orEmpty())
                }
            }

            val starter = TaskStackBuilder.create(this)
            starter.addNextIntent(mainIntent)
            targetIntent?.let {
                // addNextIntentWithParentStack also inserts the target's declared parent
                // activities before it.
                starter.addNextIntentWithParentStack(it)
            }
            cameraIntent?.let {
                starter.addNextIntentWithParentStack(it)
            }

            // mainIntent is always added, so with any clickAction extra this branch finishes and
            // starts the stack; an unknown action opens Main alone.
            if (starter.intentCount != 0) {
                finish()
                starter.startActivities()
                return
            }
        }

        val mainActivity = Intent().apply {
            setClass(this@StartAppActivity, MainActivity::class.java)
            val requestedHouseId = PushHandler.getOriginHouseId()
            if (requestedHouseId != null) {
                // With an origin house id, activities above Main are cleared and Main receives the
                // requested house and the force-context flag; otherwise an existing Main is
                // brought to the front.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("extra_requested_house_id", requestedHouseId)
                putExtra("extra_force_house_context", true)
            } else {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            // Set only from the fast path, so Main runs the startup that the splash deferred.
            if (runBootstrap) {
                putExtra("extra_run_startup_bootstrap", true)
            }
        }

        val showcaseDone = prefsHolder.getBoolean("is_showcase_done", false)
        // Evaluated before finish so the overlay state still reflects this launch.
        val shouldDeferTransition = splashOverlay != null && showcaseDone
        if (showcaseDone) {
            startActivity(mainActivity)
        } else {
            Trace.endAsyncSection(ViewUtils.traceName("SH#SplashRouting"), 0)
            startActivity(Intent(this, TutorialActivity::class.java))
        }

        finish()
        // Suppresses the transition when an overlay was shown and Main opened.
        if (shouldDeferTransition) {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }

    fun reswitchHouse(flag: Boolean) {
        // Uses the view model's selected house, so callers must set selectedHouseId before calling
        // this.
        val houseInfo = viewModel.selectedHouseInfo
        val requestedHouseId = houseInfo.houseIdCloud
        // The running switch is cancelled only if it targets a different house; the new switch
        // sends the controller id, or "" when the house has no cloud controller.
        ComposeRootProvider.getRoot().cancelIfOtherHouse(requestedHouseId)
        ComposeRootProvider.getRoot().switchTo(
            ConnectTrigger.SPLASH_RESWITCH,
            SwitchTarget(requestedHouseId, houseInfo.mqttCloudController?.id.orEmpty()),
            StartAppContextSwitchListener(this, flag, requestedHouseId)
        )
    }

    private fun startCreateHouseActivity() {
        Timber.d("startCreateHouseActivity")
        startActivity(Intent(this, CreateHouseActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            putExtra("isErrorCreateHouse", true)
        })
    }

    /**
     * Called by SSDP discovery while this activity is a listener; clients are invalidated and
     * remote access turned off before the follow-up runs on the UI thread.
     */
    override fun onDiscovered(location: String?, usn: String?) {
        Timber.i("onServerDiscovered: $usn $location")
        viewModel.invalidateClients()
        SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
        // runOnUiThread runs the step at once on the main thread, otherwise posts it there.
        runOnUiThread(StartAppRunnable(this, 0))
    }

    fun startLoginActivity(intent: Intent?) {
        Trace.endAsyncSection(ViewUtils.traceName("SH#SplashRouting"), 0)
        Timber.i("startLoginActivity")
        val activity = Intent(this, LoginActivity::class.java).apply {
            // A null intent opens plain login; a deep link clears the task and selects the screen
            // action.
            if (intent != null) {
                data = intent.data
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                // A link whose last path segment is "reset-password" opens the reset screen; any
                // other link opens the processing screen.
                if (data != null && "reset-password" == data!!.lastPathSegment) {
                    action = getString(R.string.action_reset_password_screen)
                } else {
                    action = getString(R.string.action_process_screen)
                }
            }
        }
        startActivity(activity)
        finish()
    }

    /**
     * Errors are handled in three tiers: an auth failure cause gets one clean retry, an
     * authorization error asks the user to authorize, and anything else falls back to another
     * house.
     */
    fun handleLocalSwitchError(error: Exception, activeFlag: Boolean, failedHouseId: String) {
        if (ErrorClassifier.hasAuthFailureCause(error)) {
            if (!retryAttempted) {
                retryAttempted = true
                Timber.w("startup local switch collided with another operation; retry once from a clean state")
                ComposeRootProvider.getRoot().cancel()
                // Posted to the decor view so the retry runs after the current callback returns,
                // once the cancel has taken effect.
                window.decorView.post(StartAppFlagRunnable(this, activeFlag, 0))
                return
            }
            Timber.e("startup local switch is still busy after retry")
            showNetworkError()
            return
        }
        if (ErrorClassifier.isAuthorizationError(error)) {
            // Picks a house id from the failed house id and the user's house ids; with no usable
            // id no dialog can target a house.
            val targetHouseId = HouseIdUtils.firstNonEmpty(failedHouseId, viewModel.userInfo?.houseIds)
            if (targetHouseId.isEmpty()) {
                Timber.e("Cannot authorize local center: failed target house is unknown")
                openFallbackHouse(activeFlag)
                return
            }
            val authAction = ErrorClassifier.classify(error)
            val authorizeAction = StartupCallbackHandler(this, activeFlag, authAction, targetHouseId)
            val retryAction = StartAppFlagRunnable(this, activeFlag, 1)

            // Only one unauthorized dialog is kept on screen; the previous one is dismissed first.
            unauthorizedDialog?.dismiss()
            val authDialog = TwoButtonDialog(
                this,
                getString(R.string.local_center_unauthorized_title),
                getString(R.string.local_center_unauthorized_description),
                getString(R.string.cancel),
                getString(R.string.local_center_unauthorized_button),
                false
            )
            unauthorizedDialog = authDialog
            // The left button (Cancel) runs the retry runnable in mode 1; the right button runs
            // the authorize action for the target house.
            authDialog.setLeftClickListener { retryAction.run() }
            authDialog.setRightClickListener { authorizeAction.onEvent(null) }
            authDialog.showDualButtons()
            return
        }

        openFallbackHouse(activeFlag)
    }

    /**
     * Switches to the next reachable local house, otherwise opens a cloud house;
     * with neither available, shows the network error.
     */
    fun openFallbackHouse(activeFlag: Boolean) {
        // The root switch is cancelled before a fallback is chosen, so the choice does not race
        // with the failed switch.
        val houseInfos = viewModel.getHouseInfos() as List<HouseInfo>
        ComposeRootProvider.getRoot().cancel()
        val fallbackHouse = HouseSelectionHelpers.selectHouseForConnection(
            houseInfos,
            StringSetRegistry.snapshot()
        )
        if (fallbackHouse is TryLocal) {
            val localHouse = fallbackHouse.house
            Timber.i("local center is unavailable, try next local house %s", localHouse.houseIdCloud)
            // selectedHouseId must change before reswitchHouse, which reads selectedHouseInfo.
            viewModel.selectedHouseId = localHouse.houseIdCloud
            reswitchHouse(activeFlag)
        } else if (fallbackHouse is OpenCloud) {
            val cloudHouse = fallbackHouse.house
            val logger = Timber.Forest
            logger.i("no reachable local center, open cloud house %s", cloudHouse.houseIdCloud)
            logger.i("invalidateAndLoadCloud %s", cloudHouse.houseIdCloud)
            // Leaving local mode: the backend and remote access flags are cleared, and the API
            // client, house state and shared device and dashboard view models are reset before the
            // cloud house loads.
            SslSocketFactoryProvider.deviceSettings.setActiveBackend(false)
            SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
            viewModel.selectedHouseId = cloudHouse.houseIdCloud
            viewModel.invalidateClients()
            viewModel.apiClient = null
            viewModel.resetHouseState()
            HomeDevicesViewModel.getInstance().clear()
            DashboardViewModel.getInstance().disposeSubscriptions()
            runOnUiThread(StartAppRunnable(this, 1))
        } else {
            Timber.w("no reachable local center and no cloud house to open")
            showNetworkError()
            // Create house opens only if the user has houses and the mode is not LOCAL_ONLY.
            if (houseInfos.isNotEmpty() && SslSocketFactoryProvider.getConnectionMode() != ConnectionMode.LOCAL_ONLY) {
                startCreateHouseActivity()
            }
        }
    }

    override fun finish() {
        // No exit animation for the splash screen.
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
        super.finish()
    }

    fun showNetworkError() {
        showErrorMessage(R.string.network_not_available)
        // Any earlier ticker is disposed first so only one retry ticker runs.
        cancelNetworkRetry()
        // Ticks every 8 seconds on the main thread while the error is shown.
        val retryTicks = Observable.interval(8L, 8L, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = retryTicks.subscribe(StartAppCallback(this, 4), MessageHandler(27))
        errorSubscription = observer
    }

    fun cancelNetworkRetry() {
        errorSubscription?.let {
            if (!it.isDisposed) it.dispose()
        }
        errorSubscription = null
    }

    fun showErrorMessage(@StringRes descriptionRes: Int) {
        Trace.endAsyncSection(ViewUtils.traceName("SH#SplashRouting"), 0)
        Timber.d("showErrorMessage")
        routingPending = false
        val errorState = findViewById<CyberixEmptyState?>(R.id.splashErrorState)
        // An existing error view only gets new text and keeps its current button handlers, such as
        // the retry and logout set in routeIntent.
        if (errorState != null) {
            errorState.setDescriptionRes(descriptionRes)
            return
        }

        splashOverlay?.let {
            it.dismiss()
            splashOverlay = null
        }
        setContentView(R.layout.activity_splash_error)
        if (WinterSeason.isWinterSeason()) {
            val root = findViewById<FrameLayout>(R.id.splashErrorRoot)
            root.background = WinterSkyDrawable(this)
            // The snow view goes in at index 0, behind the error content, and fills the root; -1
            // is MATCH_PARENT.
            root.addView(SnowView(this, WinterSnowView.Fade.SPLASH), 0, FrameLayout.LayoutParams(-1, -1))
        }
        findViewById<CyberixEmptyState>(R.id.splashErrorState).apply {
            setDescriptionRes(descriptionRes)
            setLeftButtonStyle(ButtonStyle.BRAND)
            setRightButtonStyle(ButtonStyle.BRAND_GHOST)
            // Right button leads to login, left button restarts the load; routeIntent may override
            // both.
            setOnRightButtonClick { startLoginActivity(null) }
            setOnLeftButtonClick { loadAndStartMainActivity() }
        }
    }

    companion object {
        /**
         * Result codes checked against the PIN screen's result in onActivityResult.
         */
        private const val RESULT_PIN_SUCCESS = 10
        private const val RESULT_401 = 401
        private const val RESULT_SKIPPED = 11
        const val DEFAULT_FLAGS = 0
    }
}
