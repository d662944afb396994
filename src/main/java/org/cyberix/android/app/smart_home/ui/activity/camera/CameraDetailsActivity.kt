/*
 * Hosts the camera details screens in a navigation host and exposes public operations on the
 * selected camera. These read the camera, apply one to three ability changes through the view
 * model, refresh it, observe its state and report ability toggles to analytics. createContentView
 * inflates the layout and checks that its required views are present. setRequestedOrientation and
 * setImmersiveMode work together: a landscape lock turns immersive mode on, and a portrait request
 * turns it off once the configuration is already portrait. When the activity is recreated,
 * onPostCreate pops back to the details fragment if the restored destination is not top-level.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera

import org.greenrobot.eventbus.EventBus
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import archive.ArchiveSelector
import app.ui.binding.ServerStatusBinding
import com.bumptech.glide.c_2
import app.camera.webrtc.OutcomeCombiner
import logging.Logger3
import app.dispatch4.EventBusHolder
import app.eventutil.DeviceEventHelper
import app.camera3.CameraDetailsHost
import app.camera3.EmptyMarker
import app.camera3.CameraRoomSaver as ScreenController
import io.appmetrica.analytics.AppMetrica
import app.camera.util2.getDemoPrefix
import app.camera.util.toCameraSettings
import app.camera2.CameraSettings
import app.camera.settings.CameraSettingsPage
import androidx.core.os.bundleOf
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import app.payment.PaymentViewModel
import quality.ActivityLauncher
import app.camera.quality.VideoQualitySheet
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.session.DeviceVoiceResolver
import app.session.ObserverAdapter
import app.session.ResultCallback
import app.camera.settings.BaseActivity
import systemui.ImmersiveHelper
import app.ui.SessionTimer
import app.util2.SharedHelpers
import app.camera.model.CameraRoom
import app.home2.HomeViewModel
import app.home2.SuccessCallback
import app.targetcache.AppHelpers
import callbacks.FailureCallback

/**
 * Активити с деталями камеры.
 */
class CameraDetailsActivity :
    SmartHomeBaseActivity(),
    ScreenActions,
    BaseActivity,
    CameraDetailsHost,
    EmptyMarker {

    private var cameraState: VideoQualitySheet? = null

    /** The shown quality sheet under the name the camera base fragment dismisses it by in onStop. */
    var bottomSheetDialog: VideoQualitySheet?
        get() = cameraState
        set(value) {
            cameraState = value
        }

    /**
     * viewModels() returns a Lazy, so the view model is created on first access through
     * getCameraViewModel and survives configuration changes in the activity's ViewModelStore.
     */
    private val cameraViewModelLazy: Lazy<CameraDetailsViewModel> = viewModels()

    /**
     * lazy() runs its initializer on the first read of value and caches the result, so nothing is
     * computed while the activity is being constructed.
     */
    /** Finds the home device of the shown camera for the voice settings (its deviceId). */
    internal val deviceResolver = lazy { DeviceVoiceResolver({ HomeViewModel.getInstance() }, this) { getCameraViewModel().camera?.deviceId } }
    /** The same resolver, under the name the settings screen reads. */
    internal val voiceSettings: Lazy<DeviceVoiceResolver> get() = deviceResolver

    private val secondaryViewModel: Lazy<PaymentViewModel> = viewModels()

    /** The tariff banners of the camera screens (the details screen's tariff part). */
    val tariffViewModel: PaymentViewModel
        get() = secondaryViewModel.value

    /** The system connectivity service, watched by the details screen to restart live video. */
    val connectivityMonitor: android.net.ConnectivityManager
        get() = getSystemService(android.net.ConnectivityManager::class.java)

    private val devicesViewModel: Lazy<HomeDevicesViewModel> = viewModels()

    /** The home devices view model whose favourites the details screen's star toggles. */
    val favoritesViewModel: HomeDevicesViewModel
        get() = devicesViewModel.value

    internal val eventChannel = EventBusHolder(1)
    private val requestLauncher = ActivityLauncher(this)
    private val resultLauncher = ActivityLauncher(this)

    /**
     * Only setImmersiveMode writes this; it records the last mode applied and lets that method
     * skip repeated requests.
     */
    var immersive = false
        private set

    internal val lifecycleObserver = ArchiveSelector(this)
    internal val driveFeatures = features.DriveFeatures

    // Используем ScreenController
    internal val backPressHandler = ScreenController(this)

    internal val cameraLauncher = ActivityLauncher(this)
    private val ptzLauncher = ActivityLauncher(this)

    internal val eventTracker = SessionTimer()

    /**
     * The safe cast gives null while the container holds no fragment or holds a fragment of
     * another type.
     */
    override fun getNavHostFragment(): NavHostFragment? {
        return supportFragmentManager.findFragmentById(R.id.fragment_main_container) as? NavHostFragment
    }

    /**
     * Swipe-back is refused in landscape wherever the touch is; in portrait the decision goes to
     * SharedHelpers.isTouchOutsideContent with the raw screen coordinates.
     */
    override fun swipeBackAllowedAt(rawX: Float, rawY: Float): Boolean {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) return false // Запрещаем в лэндскейпе
        return SharedHelpers.isTouchOutsideContent(this, rawX, rawY)
    }

    override fun getActivityColor(): Int = R.color.bg

    /**
     * Inflated without a parent, and the root is returned as a LinearLayout. missingId tracks the
     * view being checked, so a failed lookup throws a NullPointerException that names either the
     * fragment container or the server availability view.
     */
    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_camera_details, null, false)
        // Проверяем наличие обязательных view разметки
        var missingId = R.id.fragment_main_container
        if ((SharedHelpers.findChildViewById(view, R.id.fragment_main_container) as FragmentContainerView?) != null) {
            missingId = R.id.serverAvailability
            val serverAvailability: View? = SharedHelpers.findChildViewById(view, R.id.serverAvailability)
            if (serverAvailability != null) {
                ServerStatusBinding.bind(serverAvailability)
                return view as LinearLayout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * True when there is no previous back stack entry, and also when the nav controller is not
     * available yet.
     */
    override fun isNavigationStackEmpty(): Boolean {
        return getNavController()?.previousBackStackEntry == null
    }

    /**
     * Uses the bg color for both ScreenConfig arguments, the same color getActivityColor returns.
     */
    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg, R.color.bg)
    }

    /**
     * Acts only on a change into portrait. OneShotPreDrawListener turns immersive mode off once,
     * just before the next draw after the new layout (a portrait request made while still in
     * landscape left it on), and then removes itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // После возврата в портрет выполняем действие перед следующей отрисовкой
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val content = window.decorView
            OneShotPreDrawListener.add(content) { setImmersiveMode(false) }
        }
    }

    /**
     * Acts only when the activity is recreated with saved state and the restored destination lies
     * outside TOP_LEVEL_FRAGMENT_IDS. It pops back to cameraDetailsFragment and keeps that
     * destination on the stack, since inclusive is false.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (savedInstanceState != null && hasNonTopLevelDestination()) {
            getNavController()?.popBackStack(R.id.cameraDetailsFragment, false)
        }
    }

    /**
     * Each pair holds an ECameraAbility name and its value. valueOf throws
     * IllegalArgumentException for an unknown name before any change is applied. Counts of one,
     * two and three take separate view model paths, and more go three at a time, the rest once those
     * are applied. An empty list fails with IllegalStateException from error().
     */
    fun applyAbilities(
        abilities: List<Pair<String, String>>,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    ) {
        val callbackPair = c_2.E(onSuccess, onFailure)
        val parsedAbilities = abilities.map { (abilityName: String, value: String) ->
            val ability = ECameraAbility.valueOf(abilityName)
            Pair(ability, value)
        }

        when (parsedAbilities.size) {
            1 -> {
                val firstAbility = parsedAbilities[0]
                getCameraViewModel().updateAbility(
                    firstAbility.first,
                    firstAbility.second,
                    callbackPair,
                    true,
                )
            }

            2 -> {
                val firstAbility = parsedAbilities[0]
                val secondAbility = parsedAbilities[1]
                getCameraViewModel().combineAbilities(firstAbility, secondAbility, callbackPair)
            }

            3 -> {
                val firstAbility = parsedAbilities[0]
                val secondAbility = parsedAbilities[1]
                val thirdAbility = parsedAbilities[2]
                val viewModel = getCameraViewModel()
                // Each of the three changes becomes its own observable. The combined stream is
                // subscribed with two consumers that both carry callbackPair, and
                // MultiStepAction also receives the view model and all three parsed abilities.
                val abilityObs1 = viewModel.buildRequest(firstAbility)
                val abilityObs2 = viewModel.buildRequest(secondAbility)
                val abilityObs3 = viewModel.buildRequest(thirdAbility)
                val handler = OutcomeCombiner()

                // @formatter:off
                io.reactivex.Observable.zip(
                    abilityObs1,
                    abilityObs2,
                    abilityObs3,
                    io.reactivex.functions.Function3<app.camera2.Outcome, app.camera2.Outcome, app.camera2.Outcome, Any>(handler::combine),
                ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        io.reactivex.internal.observers.LambdaObserver<Any>(
                            io.reactivex.functions.Consumer<Any>(
                                CameraAbilitiesLoadAction(
                                    viewModel,
                                    callbackPair,
                                    firstAbility,
                                    secondAbility,
                                    thirdAbility,
                                )::invoke
                            ),
                            io.reactivex.functions.Consumer<Throwable> { error ->
                                Logger3.error("postZipAbilities error: ${error.message}"); onFailure()
                            },
                            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                            io.reactivex.internal.functions.Functions.emptyConsumer(),
                        )
                    )
                // @formatter:on
            }

            in 4..Int.MAX_VALUE -> applyAbilities(abilities.take(3), { applyAbilities(abilities.drop(3), onSuccess, onFailure) }, onFailure)

            else -> error("не поддержано значений в одной операции: ${parsedAbilities.size}")
        }
    }

    /**
     * Gives a camera only when the LiveData holds a value that reports success, and the camera is
     * the second element of its data pair; no value yet, or a value that is not a success, gives
     * null.
     */
    fun getSelectedCamera(): CameraCommon? {
        return getCameraViewModel()
            .resultState
            .value
            ?.takeIf { resource -> resource.isSuccess }
            ?.data
            ?.second
    }

    /** The camera details screen's model over this activity's camera view model. */
    val cameraModel: camera.CameraModel by lazy {
        camera.CameraModel(getCameraViewModel()) { getSelectedCamera()?.id ?: intent.getStringExtra("camera_id").orEmpty() }
    }

    fun getCameraViewModel(): CameraDetailsViewModel {
        return cameraViewModelLazy.value
    }

    /** The camera details screen's name for [getCameraViewModel]. */
    fun getDetailsViewModel(): CameraDetailsViewModel = getCameraViewModel()

    /** The camera session's player as the settings screens read its lock (playerHolder.sessionCamera). */
    val playerHolder = SessionPlayerHolder(this)

    /** True while a landscape orientation is forced (the details screen's fullscreen button). */
    fun isOrientationLocked(): Boolean = requestedOrientation in LOCKED_ORIENTATIONS

    /** The camera's archive events (the camera view model's error bus) the archive screen subscribes to. */
    val archiveEvents: EventBus get() = getCameraViewModel().errorEvents

    /** The camera screens' players read their stream parts (streams.session) from the camera view model. */
    fun playerViewModel(): CameraDetailsViewModel = getCameraViewModel()

    /**
     * Continues only when SslSocketFactoryProvider.isOffline() returns true; with no selected
     * camera, an empty string is passed as the id.
     */
    fun requestCameraRefresh() {
        if (!SslSocketFactoryProvider.isOffline()) {
            return
        }

        getCameraViewModel().loadCameraDetails(
            getSelectedCamera()?.id.orEmpty(),
            {},
        )
    }

    /**
     * True only when the current destination id lies outside TOP_LEVEL_FRAGMENT_IDS; a missing
     * controller or destination leaves null, and null == true is false.
     */
    fun hasNonTopLevelDestination(): Boolean = getNavController()?.currentDestination?.id
        ?.let { currentDestinationId -> currentDestinationId !in TOP_LEVEL_FRAGMENT_IDS } == true

    /**
     * Any landscape lock turns immersive mode on before the request is passed on. A portrait
     * request turns it off only if the configuration is already portrait; otherwise immersive mode
     * stays on here.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (requestedOrientation in LOCKED_ORIENTATIONS) {
            setImmersiveMode(true)
        }
        super.setRequestedOrientation(requestedOrientation)
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            setImmersiveMode(false)
        }
    }

    /**
     * LiveData ties the observer to the given owner, so it receives updates only while that owner
     * is at least started and is removed when the owner is destroyed.
     */
    fun observeCameraState(
        lifecycleOwner: LifecycleOwner,
        successCallback: () -> Unit,
        errorCallback: () -> Unit,
    ) {
        getCameraViewModel().resultState.observe(
            lifecycleOwner,
            ObserverAdapter(ResultCallback(1, successCallback, errorCallback), 8),
        )
    }

    /**
     * For the settings screens: each loaded camera goes to onSettings as its CameraSettings, and
     * an error resource calls onError.
     */
    fun observeSettings(
        lifecycleOwner: LifecycleOwner,
        onSettings: (CameraSettings) -> Unit,
        onError: () -> Unit,
    ) {
        getCameraViewModel().resultState.observe(lifecycleOwner) { resource ->
            if (resource?.isError == true) {
                onError()
            } else if (resource?.isSuccess == true) {
                resource.data?.second?.let { onSettings(it.toCameraSettings()) }
            }
        }
    }

    /**
     * The room creation page, with the shown camera's id in the bundle under camera_id as the
     * room screen's create action passes it.
     */
    override fun openRoomCreation() {
        val id = getSelectedCamera()?.id ?: intent.getStringExtra("camera_id").orEmpty()
        getNavController()?.navigate(CameraSettingsPage.CAMERA_ROOM_CREATE.destination, bundleOf("camera_id" to id))
    }

    /** The rooms of the current house as the home screen holds them. */
    override fun getCameraRoomsIfPresent(): List<CameraRoom> =
        AppHelpers.toRoomEntries(HomeViewModel.getInstance().getRooms())

    /**
     * Sets the shown camera's room and sends the camera to the server; the message shows and
     * onSuccess runs once the server has taken it. With no camera loaded nothing is sent; a failed
     * send leaves the page as it is.
     */
    override fun updateLocation(locationValue: String, successMessage: String, onSuccess: () -> Unit) {
        val camera = getSelectedCamera() ?: return
        camera.setPrimaryLocation(locationValue)
        getCameraViewModel().updateCameraCloud(
            camera,
            SuccessCallback {
                showSnackbar(successMessage)
                onSuccess()
            },
            FailureCallback {},
        )
    }

    /** The camera screens are full screen while the activity is in landscape (immersive mode). */
    override fun isFullscreen(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun navigateBack() {
        getNavController()?.popBackStack()
    }

    /** Fetches the shown camera again; observeSettings observers get the result. */
    fun reloadSettings() {
        val id = getSelectedCamera()?.id ?: intent.getStringExtra("camera_id").orEmpty()
        getCameraViewModel().loadCameraDetails(id) {}
    }

    /**
     * Null while the container holds no NavHostFragment.
     */
    fun getNavController(): NavController? {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.fragment_main_container) as? NavHostFragment
        return navHostFragment?.navController
    }

    /**
     * Maps seven toggle abilities to an on or off analytics event, each name prefixed with
     * getDemoPrefix(). Other abilities report nothing, and an unknown key throws from
     * valueOf. CHANGE_SOUND_DETECTION_MODE is also reported from the same boolean as sound on or
     * off.
     */
    fun reportAbilityChange(abilityKey: String, abilityValue: Boolean) {
        when (ECameraAbility.valueOf(abilityKey)) {
            ECameraAbility.CHANGE_DETECTION_ON_OFF -> if (abilityValue) {
                AppMetrica.reportEvent("${getDemoPrefix()}an_md_on")
            } else {
                AppMetrica.reportEvent("${getDemoPrefix()}an_md_off")
            }

            ECameraAbility.CHANGE_PERSON_ON_OFF -> if (abilityValue) {
                AppMetrica.reportEvent("${getDemoPrefix()}an_human_on")
            } else {
                AppMetrica.reportEvent("${getDemoPrefix()}an_human_off")
            }

            ECameraAbility.CHANGE_LINECROSS_ON_OFF -> if (abilityValue) {
                AppMetrica.reportEvent("${getDemoPrefix()}an_linecross_on")
            } else {
                AppMetrica.reportEvent("${getDemoPrefix()}an_linecross_off")
            }

            ECameraAbility.CHANGE_PERIMETER_ON_OFF -> if (abilityValue) {
                AppMetrica.reportEvent("${getDemoPrefix()}an_perimeter_on")
            } else {
                AppMetrica.reportEvent("${getDemoPrefix()}an_perimeter_off")
            }

            ECameraAbility.CHANGE_PATROL_ON_OFF -> if (abilityValue) {
                AppMetrica.reportEvent("${getDemoPrefix()}an_track_on")
            } else {
                AppMetrica.reportEvent("${getDemoPrefix()}an_track_off")
            }

            ECameraAbility.CHANGE_SABOTAGE_ON_OFF -> if (abilityValue) {
                AppMetrica.reportEvent("${getDemoPrefix()}an_sabotage_on")
            } else {
                AppMetrica.reportEvent("${getDemoPrefix()}an_sabotage_off")
            }

            ECameraAbility.CHANGE_SOUND_DETECTION_MODE -> if (abilityValue) {
                AppMetrica.reportEvent("${getDemoPrefix()}an_sound_on")
            } else {
                AppMetrica.reportEvent("${getDemoPrefix()}an_sound_off")
            }

            else -> Unit
        }
    }

    /**
     * Acts only when the requested mode differs from the current one and the device runs Android R
     * or later, so on older devices immersive stays false; ImmersiveHelper receives the inverted
     * flag.
     */
    fun setImmersiveMode(enabled: Boolean) {
        if (immersive != enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            immersive = enabled
            ImmersiveHelper.applyImmersive(this, !enabled)
        }
    }

    /**
     * Uses the application-wide vibrator held by ApplicationSmartHome.
     */
    fun vibrate() {
        DeviceEventHelper.vibrateOnce(ApplicationSmartHome.vibrator)
    }

    companion object {
        /**
         * Destinations treated as top-level; both hasNonTopLevelDestination and the back stack pop
         * in onPostCreate depend on this set.
         */
        private val TOP_LEVEL_FRAGMENT_IDS = setOf(
            R.id.cameraDetailsFragment,
            R.id.cameraArchiveFragment,
        )

        /** The top-level destination ids under the name Java callers read (ResultCallback). */
        @JvmField
        val topLevelFragmentIds: Set<Int> = TOP_LEVEL_FRAGMENT_IDS

        /**
         * Requesting any of these orientations turns immersive mode on in setRequestedOrientation.
         */
        private val LOCKED_ORIENTATIONS = setOf(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE,
        )
    }
}
