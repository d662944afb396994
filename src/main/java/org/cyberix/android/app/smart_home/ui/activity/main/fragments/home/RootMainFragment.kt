/*
 * Hosts the home dashboard for the active house and drives switching between houses and between
 * cloud and local-center connections. onCreate obtains the view models, onViewCreated wires
 * toolbar clicks and LiveData observers, and onResume consumes any requested or newly added house.
 * That house then flows through switchToHouse into startContextSwitch for a local-platform house,
 * or into switchClientsTo for a cloud house. Mutable ids and flags such as pendingHouseId,
 * renderedHouseId, forceRender, switching, startupSwitchPending, switchInProgress,
 * loginRecoveryPending, loginStarted and autoSwitchHouseId are shared by these paths, and
 * isSwitchInFlight reads them to decide whether a local-server outage may start its own recovery.
 * Connection failures go through recoverFromRuntimeError or handleLocalCenterError into a
 * two-button dialog, login results return through onLocalCenterLoginResult, and EventBus handlers
 * keep the house list and bell icon current.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home

import adapters.FunctionAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import app.smarthome.data.BusEvent
import app.ui.widgets.TwoButtonDialog
import app.targetcache.AppHelpers
import app.events.ActivityEventCallback
import holder.FragmentRef
import app.dashboard.TariffPreferences
import api.connection.ConnectTrigger
import api.connection.DiscoveryState
import api.connection.ErrorClassifier
import api.connection.StringSetRegistry
import androidx.activity.result.contract.ActivityResultContracts
import app.dashboard.ContextSwitchHouseListener
import app.dashboard.HomeFragment
import app.dashboard.HomeObserver
import app.dashboard.LocalCenterRecoveryListener
import app.dashboard.RootMainClickListener
import app.dashboard.RootMainHouseCallback
import app.dashboard.RootMainHouseRunnable
import app.dashboard.RootMainResultListener
import app.dashboard.RootMainTagRunnable
import app.dashboard.RootMainToggleCallback
import app.dashboard.WinterSeason
import org.cyberix.android.app.smart_home_services.databinding.FragmentMainRootBinding
import app.device.ui.EventsViewModel
import app.eventutil.DeviceEventHelper
import common.StringFormatter
import app.home2.CallbackInvoker
import app.home2.HomeViewModel
import app.home2.DashboardViewModel
import app.home2.ViewModelFactory
import app.camera.util2.findHouseById
import houseselect.CloudHouseTarget
import app.home.ui.HomeUtils
import houseselect.LocalHouseTarget
import io.appmetrica.analytics.AppMetrica
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers
import lazyutil.LazyUtils
import logging.Logger3
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import app.support.ImageOptions
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog as DeviceActionHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.TrackedFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import app.cytador.HousesClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.iotapi.net.messages.ControllerAddMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.EventLogMessage
import org.cyberix.android.iotapi.net.messages.HouseCreateMessage
import org.cyberix.android.iotapi.net.messages.HouseRemoveMessage
import org.cyberix.android.iotapi.net.messages.LocalPlatformTunnelStatusMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.payment.BannersHandler
import app.payment.BannersMerger
import app.payment.PaymentViewModel
import app.payment.TariffLoadHandler
import services.ServiceHelper
import app.push.PushHandler
import app.resource.ResourceStatus
import scripts.ClickAction
import selection.HouseCandidates
import app.session.ComposeRootProvider
import app.session.ConnectionKeys
import services.ZipFunction
import app.util2.SharedHelpers
import house.ShellHouse
import app.startup2.StartupBootstrap
import app.startup2.forHouse
import stories.StoriesViewModel
import stories.StoryPreset
import subscribers.JankSubscriber
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.HouseSwitcher as SwitchHouseHolder
import tracing.ViewUtils
import app.update.AbsentValue
import app.form.state.PlatformVersionCheck
import wizard.DeviceWizardHost

/**
 * Root fragment of the main shell. It hosts the home dashboard, reacts to the active house from
 * [HomeViewModel] and owns the house-switch dialogs.
 */
class RootMainFragment : TrackedFragment(), DeviceWizardHost, HousesClickListener {
    // RootMainFragment stores the main views of the active screen state.
    lateinit var binding: FragmentMainRootBinding
    /**
     * Created lazily by switchHolder and reused for every later switch; null until the first call.
     */
    @JvmField
    var switchHolderInstance: SwitchHouseHolder? = null
    // RootMainFragment keeps the shared view models for devices, events, and home state.
    lateinit var homeViewModel: HomeViewModel
    /**
     * Activity-scoped, so the same instance is shared with other screens of the hosting activity,
     * unlike homeViewModel, whose provider owner is this fragment.
     */
    lateinit var eventsViewModel: EventsViewModel
    lateinit var paymentViewModel: PaymentViewModel
    lateinit var storiesViewModel: StoriesViewModel
    lateinit var devicesViewModel: HomeDevicesViewModel
    lateinit var camerasViewModel: CamerasViewModel
    // RootMainFragment mirrors navigation and panel state between shell events.
    @JvmField
    var bottomSheet: MainBottomSheet? = null

    /**
     * Activity-result launchers must be registered before the fragment is created, so all five are
     * field initializers rather than built on demand; each gets its own RootMainResultListener
     * with a distinct integer.
     */
    @JvmField
    val deviceLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RootMainResultListener(this, 0))

    @JvmField
    val houseLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RootMainResultListener(this, 1))

    /**
     * Assigned in onCreate; showActualFragment reads the launch counter and the banner flag
     * through it.
     */
    lateinit var launchPrefs: TariffPreferences

    @JvmField
    val roomLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RootMainResultListener(this, 2))

    /**
     * Set by house create and remove events and by switchToHouse. showActualFragment passes it to
     * showHomeMainFragment, which then builds a new home child instead of reusing one, and
     * afterwards clears it.
     */
    @JvmField
    var needsReload = false
    /**
     * Whether the home tab shows its top content (services or stories), as HomeStateHandler
     * reports it while those lists load (setLoadingVisible).
     */
    var topContentShown = false
        private set

    fun setLoadingVisible(visible: Boolean) {
        topContentShown = visible
    }
    /**
     * Last mode-and-house key presented by showActualFragment, for example "cloud|" followed by
     * the cloud id. It stays empty until the first presentation, so the duplicate check cannot
     * match before then.
     */
    @JvmField
    var previousPresentationKey: String = ""

    /**
     * Main-looper handler that pendingTimeout is posted on; cancelPendingTimeout removes it from
     * here.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // RootMainFragment seeds the shared ViewModels before the UI binds.
        super.onCreate(savedInstanceState)
        setEnterTransition(null)
        // The provider owner is this fragment, with a factory wrapping
        // HomeViewModel.getInstance(); every other view model below is scoped to the activity.
        homeViewModel = ViewModelProvider(this, ViewModelFactory(HomeViewModel.getInstance()))[HomeViewModel::class.java]
        eventsViewModel = ViewModelProvider(requireActivity())[EventsViewModel::class.java]
        paymentViewModel = ViewModelProvider(requireActivity())[PaymentViewModel::class.java]
        launchPrefs = TariffPreferences()
        storiesViewModel = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]
        // Started once per fragment creation, before any observer is attached in onViewCreated.
        eventsViewModel.start()
        devicesViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelFactory(HomeDevicesViewModel.getInstance())
        )[HomeDevicesViewModel::class.java]
        camerasViewModel = ViewModelProvider(requireActivity())[CamerasViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // RootMainFragment inflates the root fragment layout and binds the shell views once.
        Trace.beginSection(ViewUtils.traceName("SH#Inflate:RootMainFragment"))
        // The try/finally closes the trace section even if inflation throws, so beginSection and
        // endSection stay paired.
        try {
            val binding = FragmentMainRootBinding.inflate(inflater)
            this.binding = binding

            return binding.root
        } finally {
            Trace.endSection()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // RootMainFragment binds the toolbar actions and observes house, device, event and banner state.
        super.onViewCreated(view, savedInstanceState)
        // The EventBus handlers keep the house list and bell current while the view exists.
        EventBus.getDefault().register(this)
        // Local copy of the lateinit field assigned in onCreateView, so every access below reads
        // the same binding.
        val binding = binding

        // In the winter theme the root and header backgrounds are cleared, so whatever lies behind
        // them stays visible.
        if (WinterSeason.isWinterSeason()) {
            binding.root.background = null
            binding.customToolbar.root.background = ColorDrawable(Color.TRANSPARENT)
        }

        // Seeds the house selector with the selected house before any house data has been
        // observed.
        binding.customToolbar.houseSpinner.setCurrentHouse(com.bumptech.glide.d_2.U(homeViewModel.selectedHouseInfo))
        binding.customToolbar.houseSpinner.setOnClickListener(RootMainClickListener(this, 0))
        binding.customToolbar.notificationsButton.setOnClickListener(RootMainClickListener(this, 1))
        binding.customToolbar.addButton.setOnClickListener(RootMainClickListener(this, 2))

        // Observers are bound to viewLifecycleOwner, so they stop with the view; onDestroyView
        // also removes the houseInfosState observers explicitly.
        homeViewModel.houseInfosState.observe(viewLifecycleOwner, HomeObserver(2, this))

        homeViewModel.controllerState.observe(
            viewLifecycleOwner,
            HomeObserver(3, this)
        )
        devicesViewModel.ruleState.observe(
            viewLifecycleOwner,
            HomeObserver(4, this)
        )
        eventsViewModel.eventsState.observe(
            viewLifecycleOwner,
            HomeObserver(5, this)
        )

        // Banner and story observers are attached only when isOffline() is true, the same
        // condition under which showActualFragment requests banners.
        if (SslSocketFactoryProvider.isOffline()) {
            paymentViewModel.bannerStatus.observe(
                viewLifecycleOwner,
                HomeObserver(0, this)
            )
            storiesViewModel.requiredStories.observe(
                viewLifecycleOwner,
                HomeObserver(1, this)
            )
        }
    }

    fun switchClientsTo(house: HouseInfo, target: Int) {
        // RootMainFragment switches the clients to the cloud (1) or local (0) server for the given house.
        Logger3.logger.debug("switchClientsTo %s, house.isLocalPlatformHouse() %s ",
            if (target == 1) "CLOUD_SERVER" else "LOCAL_SERVER", house.isLocalPlatformHouse)
        // An armed switch timeout is dropped first, so it cannot fire for the previous house.
        cancelPendingTimeout()
        // Caching under the cloud id lets resolveHouseInfo find this house even before it appears
        // in the loaded house list.
        houseCache[house.houseIdCloud] = house
        // The flag is true only for target 0, the local server; callers in this class pass 0 or 1.
        switchHolder().switchHouse(com.bumptech.glide.d_2.U(house), target == 0)
    }

    /**
     * Returns the stored holder, or builds one from the shared compose root, display, discovery
     * and an ActionDispatcher bound to this fragment and stores it, so every later call reuses the
     * same instance.
     */
    /**
     * A house tapped in the houses sheet (opened from the toolbar's house spinner) is chosen as
     * switchToHouse chooses it (the home content reloads for it, and the sheet closes). An
     * unresolved house only closes the sheet.
     */
    override fun onHouseClicked(house: HouseInfo?) {
        if (house != null) switchToHouse(house, false) else dismissHouseSheet()
    }

    fun switchHolder(): SwitchHouseHolder {
        return switchHolderInstance ?: HomeUtils.createSwitchHolder(
            ComposeRootProvider.getRoot(),
            LazyUtils.display(),
            LazyUtils.discovery(),
            FragmentRef(this)
        ).also { switchHolderInstance = it }
    }

    fun refreshHomeData() {
        // RootMainFragment reloads the house-specific payload after the active house changed.
        camerasViewModel.loadCameras(homeViewModel.currentHouseId)
        // House objects are reset before they are loaded again. Every call reads currentHouseId
        // afresh, so all the loads target whichever house is current at call time.
        homeViewModel.loadHouse(homeViewModel.currentHouseId, false, null)
        homeViewModel.loadHouseObjects(homeViewModel.currentHouseId, true)
        homeViewModel.loadDashboard()
        devicesViewModel.loadDevicesCamerasRooms()
        storiesViewModel.loadStories2(StoryPreset.MARKET_BUTTONS)
    }

    /**
     * Keyed by houseIdCloud and filled by switchClientsTo and startContextSwitch; resolveHouseInfo
     * checks it before the house list. Nothing in this class removes entries, and a later put for
     * the same id replaces the earlier HouseInfo.
     */
    @JvmField
    val houseCache = HashMap<String, HouseInfo>()

    fun cancelPendingTimeout(): Boolean {
        // Removes the pending switch timeout, if any, and reports whether one was armed.
        val r = pendingTimeout ?: return false
        // removeCallbacks only affects a post that is still queued; the field is cleared either
        // way, so the next call returns false.
        handler.removeCallbacks(r)
        pendingTimeout = null
        return true
    }

    /**
     * Clears the three render-tracking fields together; scheduleRenderIfReady reads an empty
     * pendingHouseId as no switch waiting to be rendered.
     */
    fun resetPendingState() {
        pendingHouseId = ""
        renderedHouseId = ""
        forceRender = false
    }

    fun consumeRequestedHouse(): Boolean {
        // RootMainFragment consumes requested-house extras from the hosting MainActivity intent.
        val activity = activity as? MainActivity ?: return false
        // If the requested house is not loaded yet, this returns false and leaves the extras on
        // the intent, so onResume reloads houses and a later resume can consume them.
        val houseId = activity.requestedHouseId
        val house = findHouseById(houseId, homeViewModel.houseInfos) ?: return false
        val forceHouseContext = activity.intent.getBooleanExtra("extra_force_house_context", false)
        // Extras are stripped only while the activity still reports the same requested id that was
        // just resolved.
        if (houseId == activity.requestedHouseId) {
            activity.intent.removeExtra("extra_requested_house_id")
            activity.intent.removeExtra("extra_force_house_context")
        }
        Logger3.logger.info("consume requested house selection %s, forceContext=%s", houseId, forceHouseContext)
        // forceHouseContext makes switchToHouse skip both of its same-house shortcuts.
        switchToHouse(house, forceHouseContext)
        return true
    }

    fun showActualFragment(house: HouseInfo) {
        // RootMainFragment shows the home content for the active house and loads its stories and banners.
        Logger3.logger.info("showActualFragment needReload %s, house %s", needsReload, house.houseId)
        // Example: local mode and cloud id "h1" give "local|h1"; the same house in cloud mode
        // gives "cloud|h1", which counts as a new presentation.
        val presentationKey = (if (SslSocketFactoryProvider.deviceSettings.isSlApi()) "local|" else "cloud|") + house.houseIdCloud
        // A skip needs startup to have begun, no pending reload and a key equal to the previous
        // one; even then the selector is refreshed so its label stays current.
        if (
            StartupBootstrap.started.get() &&
            !needsReload &&
            previousPresentationKey.isNotEmpty() &&
            previousPresentationKey == presentationKey
        ) {
            Logger3.logger.info("skip duplicate startup presentation for %s", house.houseIdCloud)
            binding.customToolbar.houseSpinner.setCurrentHouse(com.bumptech.glide.d_2.U(house))
            return
        }
        previousPresentationKey = presentationKey
        // The first load requests the advanced and required groups together; later presentations
        // refresh only the advanced group.
        if (storiesViewModel.needsInitialLoad()) {
            storiesViewModel.loadStories(StoryPreset.ADVANCED, StoryPreset.REQUIRED)
        } else {
            storiesViewModel.loadStories2(StoryPreset.ADVANCED)
        }
        showHomeMainFragment(needsReload)
        binding.customToolbar.houseSpinner.setCurrentHouse(com.bumptech.glide.d_2.U(house))
        // Cleared only after showHomeMainFragment has used it, so the next presentation reuses the
        // existing home fragment.
        needsReload = false
        // The tariff button is shown only when the helper result equals AbsentValue, the
        // same test that setupTariffButton uses.
        val isCloudReachable = com.bumptech.glide.updateStatusOf(app.network2.SslSocketFactoryProvider.isOfflineMode()) == AbsentValue
        binding.customToolbar.tariffButton.setVisibility(if (isCloudReachable) View.VISIBLE else View.GONE)
        if (SslSocketFactoryProvider.isOffline()) {
            // The launch count defaults to 0 and the shown flag to false, so a first run fetches
            // all three banner locations.
            val appCount = launchPrefs.prefs.getInt("launchAppCount", 0)
            val banner = launchPrefs.prefs.getBoolean("initBannerShown", false)
            // Initial-screen banners are requested too until shown once and on every third launch.
            val shouldRefresh = appCount != 0 && appCount % 3 == 0
            // In this case only main-screen and settings banners are fetched, in parallel on the
            // io scheduler, and zipped; results are delivered on the main thread.
            if (banner && !shouldRefresh) {
                paymentViewModel.bannerStatus.setLoading()
                val api = paymentViewModel.api
                val mainScreen = api.getBanners(DisplayLocation.MAIN_SCREEN, null).subscribeOn(Schedulers.io())
                val settings = api.getBanners(DisplayLocation.SETTINGS, null).subscribeOn(Schedulers.io())
                // Maybe.zip emits only when both sources emit a value; if either completes empty
                // nothing reaches the success consumer, and an error from either goes to the error
                // consumer.
                val disposable = Maybe.zip(mainScreen, settings, FunctionAdapter(15, ZipFunction(22)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        FunctionAdapter(16, TariffLoadHandler(paymentViewModel, 4)),
                        FunctionAdapter(17, TariffLoadHandler(paymentViewModel, 5))
                    )
                // The subscription is added to the view model's disposables, not to anything owned
                // by this fragment's view.
                paymentViewModel.disposables.add(disposable)
                // Returning here keeps the three-source request below from also running.
                return
            }
            // Otherwise the initial-screen banners join as a third zipped source and the result is
            // merged by BannersMerger.
            paymentViewModel.bannerStatus.setLoading()
            val api = paymentViewModel.api
            val mainScreen = api.getBanners(DisplayLocation.MAIN_SCREEN, null).subscribeOn(Schedulers.io())
            val settings = api.getBanners(DisplayLocation.SETTINGS, null).subscribeOn(Schedulers.io())
            val initialScreen = api.getBanners(DisplayLocation.INITIAL_SCREEN, null).subscribeOn(Schedulers.io())
            val disposable = Maybe.zip(mainScreen, settings, initialScreen, JankSubscriber(16, BannersMerger()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    JankSubscriber(17, TariffLoadHandler(paymentViewModel, 0)),
                    JankSubscriber(18, TariffLoadHandler(paymentViewModel, 1))
                )
            paymentViewModel.disposables.add(disposable)
        }
    }

    /**
     * Target of the current local-center operation. The login launchers require its cloud id, and
     * onLocalCenterLoginResult falls back to it when the result carries no id.
     */
    @JvmField
    var pendingHouse: HouseInfo? = null

    /**
     * Sets pendingHouseId and renderedHouseId to the same id, so scheduleRenderIfReady sees
     * sameHouse and posts nothing unless forceRender is set later; then the switch holder selects
     * the house.
     */
    fun startContextSwitch(house: HouseInfo) {
        cancelPendingTimeout()
        switching = true
        pendingHouseId = house.houseIdCloud
        renderedHouseId = house.houseIdCloud
        forceRender = false
        houseCache[house.houseIdCloud] = house
        val targetHouse = com.bumptech.glide.d_2.U(house)
        switchHolder().selectHouse(targetHouse)
    }

    /**
     * Posted on handler while a switch waits; cancelPendingTimeout is the only place in this class
     * that clears it.
     */
    @JvmField
    var pendingTimeout: RootMainHouseRunnable? = null

    /**
     * True whenever the app is not in local mode, the view models are not yet created, startup is
     * running, any switch or login flag is set, the error dialog is showing or an automatic local
     * switch has started. onLocalServerAvailability returns early on true, so only an idle local
     * session starts its own recovery.
     */
    fun isSwitchInFlight(): Boolean =
        !SslSocketFactoryProvider.deviceSettings.isSlApi() ||
            !this::homeViewModel.isInitialized ||
            StartupBootstrap.running.get() ||
            switching ||
            startupSwitchPending ||
            switchInProgress ||
            loginRecoveryPending ||
            loginStarted ||
            (twoButtonDialog?.isShowing() == true) ||
            autoSwitchHouseId.isNotEmpty()

    /**
     * Observed house info (HomeObserver kind 2) is not applied while the local center error dialog
     * waits for the user's choice: each of its buttons leads to a house of its own.
     */
    fun isHouseInfoBlocked(): Boolean = twoButtonDialog?.isShowing() == true

    /**
     * A local center switch (startLocalCenterSwitch) runs until its ContextSwitchHouseListener
     * ends it; house info seen meanwhile belongs to the context being left.
     */
    fun isHouseSwitchPending(): Boolean = startupSwitchPending

    /**
     * A cloud house shown on the cloud API: a local switch left waiting for it is dropped, and the
     * house's events (the bell) load.
     */
    fun prepareCloudHouse(house: HouseInfo) {
        cancelPendingTimeout()
        resetPendingState()
        ServiceHelper.clearSwitchProgress()
        eventsViewModel.loadHouse(house.houseId)
    }

    /** The house info failed to load: the network message shows while the view exists. */
    fun showHouseError() {
        if (isAdded && view != null) {
            DeviceEventHelper.showNetworkUnavailable(binding.root)
        }
    }

    fun onDeviceAdded(deviceTitle: String?) {
        // Null or empty titles are logged and ignored. The snackbar and acknowledgement run only
        // while an activity is attached; otherwise the operation stays unacknowledged.
        if (deviceTitle.isNullOrEmpty()) {
            Logger3.logger.notice("Skip onDeviceAdded, device title is null or empty")
            return
        }
        if (activity != null) {
            (requireActivity() as MainActivity).showSnackbar(getString(R.string.device_added, deviceTitle))
            devicesViewModel.ackOperation()
        }
    }

    /**
     * Starts an automatic local connection for a known local house.
     */
    fun autoSwitchToLocal(house: HouseInfo) {
        // A second call during an active automatic switch is ignored; handleHouseChange,
        // recoverFromRuntimeError and the detached-dialog path release the id.
        if (autoSwitchHouseId.isNotEmpty()) return
        cancelPendingTimeout()
        autoSwitchHouseId = house.houseIdCloud
        pendingHouse = house
        val options = ImageOptions.forHouse(house)
        // The outcome of this SERVICE_AUTO connection goes to a LocalCenterRecoveryListener bound
        // to this fragment and this house.
        ComposeRootProvider.getRoot().switchTo(
            ConnectTrigger.SERVICE_AUTO,
            options,
            LocalCenterRecoveryListener(this, house)
        )
    }

    /**
     * Paired with switchTargetId so handleHouseChange can spot data for a house other than the
     * switch target; it then dismisses the dialog and clears switch state.
     */
    @JvmField
    var switchInProgress = false
    @JvmField
    var switchTargetId = ""

    /**
     * When set, handleUnknownTargetHouse and onLocalCenterLoginResult fall back to
     * startCloudHouseCreation or startLocalCenterSwitch instead of a plain context switch.
     */
    @JvmField
    var loginRecoveryPending = false
    @JvmField
    var autoSwitchHouseId = ""
    @JvmField
    var switching = false

    /**
     * Set by startLocalCenterSwitch. handleHouseChange reads it on entry, so data for the root
     * house ends in clearSwitchState rather than StartupBootstrap.onHousePicked.
     */
    @JvmField
    var startupSwitchPending = false

    fun startLocalCenterSwitch(house: HouseInfo) {
        // Unlike startContextSwitch, this path cancels no timeout and leaves switching unset;
        // startupSwitchPending marks it, and the connection goes through the compose root with the
        // UI_ROOT trigger.
        startupSwitchPending = true
        switchTargetId = house.houseIdCloud
        pendingHouseId = house.houseIdCloud
        renderedHouseId = house.houseIdCloud
        forceRender = false
        pendingHouse = house

        ComposeRootProvider.getRoot().cancelIfOtherHouse(house.houseIdCloud)
        val options = ImageOptions.forHouse(house)
        ComposeRootProvider.getRoot().switchTo(
            ConnectTrigger.UI_ROOT,
            options,
            ContextSwitchHouseListener(this, house)
        )
    }

    fun launchLogin() {
        Logger3.logger.info("startLoginActivity")
        val houseId = pendingHouse?.houseIdCloud ?: ""
        // Without a pending house id no local center can be targeted, so handleUnknownTargetHouse
        // takes over.
        if (houseId.isEmpty()) {
            handleUnknownTargetHouse()
            return
        }
        // Once set, isSwitchInFlight returns true and onResume skips its house reload branch;
        // nothing in this class clears it.
        loginStarted = true
        val intent = Intent(requireActivity(), LoginActivity::class.java).apply {
            putExtra("LoginSlRemote", true)
            putExtra("SlHouseIdCloud", houseId)
            action = getString(R.string.action_login_screen)
        }
        loginLauncher.launch(intent)
    }

    @JvmField
    var loginStarted = false

    /**
     * Same flow as launchLogin, but it adds the no-internet extra and uses its own launcher, so
     * the result arrives through the RootMainResultListener built with 4 instead of 3.
     */
    fun launchLoginNoInternet() {
        Logger3.logger.info("startLoginActivity")
        val houseId = pendingHouse?.houseIdCloud ?: ""
        if (houseId.isEmpty()) {
            handleUnknownTargetHouse()
            return
        }
        loginStarted = true
        val intent = Intent(requireActivity(), LoginActivity::class.java).apply {
            putExtra("LoginSlRemote", true)
            putExtra("SlHouseIdCloud", houseId)
            putExtra("LoginSlRemoteNoInternet", true)
            action = getString(R.string.action_login_screen)
        }
        loginNoInternetLauncher.launch(intent)
    }

    fun handleUnknownTargetHouse() {
        Logger3.logger.warn("Cannot authorize local center: target house is unknown")
        // A pending recovery login is consumed here and handed to startCloudHouseCreation;
        // otherwise the network message is shown only while the view exists.
        if (loginRecoveryPending) {
            loginRecoveryPending = false
            startCloudHouseCreation()
            return
        }
        if (isAdded && view != null) {
            DeviceEventHelper.showNetworkUnavailable(binding.root)
        }
    }

    fun setupTariffButton() {
        // Shows, refreshes and wires the button only when the helper result equals
        // AbsentValue; otherwise its visibility is left untouched.
        val isCloudMode = com.bumptech.glide.updateStatusOf(app.network2.SslSocketFactoryProvider.isOfflineMode()) == AbsentValue
        if (isCloudMode) {
            binding.customToolbar.tariffButton.setVisibility(View.VISIBLE)
            binding.customToolbar.tariffButton.showProStyle()
            binding.customToolbar.tariffButton.setOnClickListener(RootMainClickListener(this, 3))
        }
    }

    override fun onResume() {
        // RootMainFragment consumes any house-selection handoff pending from startup or notifier flows.
        super.onResume()
        paused = false
        val role = StringFormatter.requireRole("getRole(...)")
        // Both demo roles add a prefix to the event name, for example demo_scr_tabbar_main.
        val isDemoUser = role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER
        val demoPrefix = if (isDemoUser) "demo_" else ""
        AppMetrica.reportEvent("${demoPrefix}scr_tabbar_main")
        val houseRequestConsumed = consumeRequestedHouse()
        // True when a request was consumed just now or the activity still carries an unresolved
        // requested id.
        val requestedHouse = houseRequestConsumed || (
                activity as? MainActivity
                )?.requestedHouseId != null
        val houseInfosState = homeViewModel.houseInfosState.value
        // An unresolved request reloads the cloud house list unless a load is already running, so
        // the next resume can consume it.
        if (
            !houseRequestConsumed &&
            requestedHouse &&
            houseInfosState?.status != ResourceStatus.LOADING
        ) {
            homeViewModel.loadHouseInfoCloud()
        }
        val localServerReady = SmartService.isLocalServerReady()
        // With no request, no ready local server, no startup activity and no login in flight, the
        // house list is reloaded: from the cloud when an active house id is set, otherwise
        // together with events for the current house.
        if (!requestedHouse && !localServerReady &&
            !StartupBootstrap.running.get() &&
            !StartupBootstrap.started.get() &&
            !loginStarted
        ) {
            if (AppHelpers.activeHouseId != null) {
                homeViewModel.loadHouseInfoCloud()
            } else {
                eventsViewModel.loadHouse(homeViewModel.currentHouseId)
                homeViewModel.loadHouseInfo()
            }
        }
        // A just-added local house is entered only when there is no explicit request, so an
        // explicit request takes priority.
        if (!requestedHouse) {
            applyLocalHouseIfPending()
        }
        // Rooms for an in-progress add operation load only on a supported platform version and
        // only for a non-empty operation id.
        if (PlatformVersionCheck.isVersionSupportedForDevice()) {
            val operationId = SslSocketFactoryProvider.getAddingOperationId()
            if (operationId.isNotEmpty()) {
                devicesViewModel.loadRooms(operationId,
                    AddingOperationConsumer(this),
                    DeviceActionHandler(1)
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerAdd(event: ControllerAddMessage) {
        Logger3.logger.info("onControllerAdd %s", event.controllerInfo)

        // Only events for the current house count. A controller with nodes rebuilds the home
        // fragment, one without nodes reloads house info, and a null controller does nothing.
        if (event.houseId == homeViewModel.currentHouseId) {
            event.controllerInfo?.let {
                if (it.hasNodes()) {
                    showHomeMainFragment(true)
                    return
                }
                homeViewModel.loadHouseInfo()
            }
        }
    }

    /**
     * Allows scheduleRenderIfReady to post a render even when pendingHouseId equals
     * renderedHouseId; every path in this class sets it back to false.
     */
    @JvmField
    var forceRender = false

    /**
     * Posts the render of the pending house once it is shown and, for a local house, its devices answered.
     */
    fun scheduleRenderIfReady(house: HouseInfo) {
        // With no pending switch, leftover render state and any switch progress are cleared and
        // nothing is posted.
        if (pendingHouseId.isEmpty()) {
            resetPendingState()
            ServiceHelper.clearSwitchProgress()
            return
        }

        val sameHouse = pendingHouseId == renderedHouseId
        val devicesResponded = devicesViewModel.ruleState.value
            ?.let { it.isSuccess && it.data != null } == true
        val devicesFailed = devicesViewModel.ruleState.value
            ?.status == ResourceStatus.ERROR
        // Example: pending and rendered ids both "h1" with forceRender false post nothing. A
        // local-platform house also waits until ruleState is successful with data or has failed,
        // and local mode is required in every case.
        val ready = pendingHouseId.isNotEmpty()
                && pendingHouseId == house.houseIdCloud
                && SslSocketFactoryProvider.deviceSettings.isSlApi()
                && (!sameHouse || forceRender)
                && (!house.isLocalPlatformHouse || devicesResponded || devicesFailed)

        if (ready) {
            val id = house.houseIdCloud
            // Posted for the root view's next animation frame, so the render runs after the
            // current layout work.
            binding.root.postOnAnimation(RootMainTagRunnable(this, id, 0))
        }
    }

    fun updateBellIcon(isActive: Boolean) {
        // Active shows the dotted bell with tinting turned off; inactive shows the plain bell with
        // tinting on.
        binding.customToolbar.notificationsButton.setIconResource(
            if (isActive) R.drawable.ic_communication_bell_dot_new
            else R.drawable.ic_communication_bell_new
        )
        binding.customToolbar.notificationsButton.setIconTintEnabled(!isActive)
    }

    fun setIconButtonHidden(isHidden: Boolean) {
        binding.customToolbar.addButton.setVisibility(if (isHidden) View.GONE else View.VISIBLE)
    }

    /**
     * Compared with pendingHouseId in scheduleRenderIfReady to decide whether the pending house
     * still needs a render.
     */
    @JvmField
    var renderedHouseId: String = ""

    fun dismissHouseSheet() {
        // Does nothing when no bottom sheet is set.
        bottomSheet?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventLogMessage) {
        // Only events for the current house with an empty section id light the bell.
        if (message.houseId == homeViewModel.currentHouseId && message.sectionId.isEmpty()) {
            updateBellIcon(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemoveMessage(event: DeviceRemoveMessage) {
        Logger3.logger.debug("onDeviceRemoveMessage %s", event.nodeId)
        // Removals in other houses are ignored; a removal in the current house reloads its house
        // info.
        if (event.houseId == homeViewModel.currentHouseId) {
            homeViewModel.loadHouseInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHouseCreate(event: HouseCreateMessage) {
        // RootMainFragment refreshes the home list after a remote create event.
        Logger3.logger.debug("onHouseCreate %s", event.houseInfo.title)
        // needsReload makes the next showActualFragment build a new home fragment and bypass its
        // duplicate-presentation skip.
        needsReload = true
        homeViewModel.loadHouseInfo()
        homeViewModel.loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onHouseRemove(event: HouseRemoveMessage) {
        Logger3.logger.debug("onHouseRemove %s", event.houseTitle)
        // Only removing the current house drops it and reloads house data; user info reloads after
        // any removal.
        if (event.houseId == homeViewModel.currentHouseId) {
            homeViewModel.removeHouse(event.houseId)
            needsReload = true
            // With an active house id the cloud list reloads; otherwise the current house's
            // objects are reset before house info reloads.
            if (AppHelpers.activeHouseId != null) {
                homeViewModel.loadHouseInfoCloud()
            } else {
                homeViewModel.loadHouse(homeViewModel.currentHouseId, false, null)
                homeViewModel.loadHouseInfo()
            }
        }
        homeViewModel.loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocalPlatformTunnelStatus(event: LocalPlatformTunnelStatusMessage) {
        Logger3.logger.info("onLocalPlatformTunnelStatus %s", event.tunnelStatus)
        // The tunnel status is forwarded together with its house id, so the compose root can match
        // it to the right house.
        ComposeRootProvider.getRoot().onPortStatus(event.tunnelStatus, event.houseId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocalServerAvailability(event: NetworkMessageLocalServer) {
        // An available server only updates discovery; the outage handling below runs only for
        // unavailable events.
        if (event.isServerAvailable) {
            DiscoveryState.updateLocalUrl(null, true)
            return
        }
        // Outages during any switch, login or visible dialog are left to the flow that is already
        // running.
        if (isSwitchInFlight()) return

        val currentHouse = homeViewModel.selectedHouseInfo
        if (!currentHouse.isLocalPlatformHouse || currentHouse.houseIdCloud.isEmpty()) return
        // Handling continues only for a local-platform house with a cloud id, and only when
        // updateLocalUrl returns true for that id.
        if (!DiscoveryState.updateLocalUrl(currentHouse.houseIdCloud, false)) return

        Logger3.logger.notice("active local center became unavailable: %s", currentHouse.houseIdCloud)
        // An unauthorized outage enters runtime recovery with a "401" exception; any other outage
        // starts an automatic local reconnect.
        if (event.isUnauthorized) {
            recoverFromRuntimeError(RuntimeException("401"), currentHouse)
        } else {
            autoSwitchToLocal(currentHouse)
        }
    }

    /**
     * At most one is held: showLocalCenterErrorDialog dismisses the previous dialog before
     * replacing it, and while it shows, isSwitchInFlight returns true.
     */
    @JvmField
    var twoButtonDialog: TwoButtonDialog? = null

    override fun onDestroyView() {
        // RootMainFragment releases callbacks and live subscriptions owned by the destroyed view.
        twoButtonDialog?.let {
            // The dialog is dismissed and dropped before the view is torn down, so no reference to
            // it outlives the view.
            if (it.isShowing()) it.dismiss()
        }
        twoButtonDialog = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        // Cancelling here means a pending switch timeout cannot run against a destroyed view.
        cancelPendingTimeout()
        homeViewModel.houseInfosState.removeObservers(viewLifecycleOwner)
        storiesViewModel.resetRequiredStories()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContextNotifier(busEvent: BusEvent) {
        when (busEvent.code) {
            // Codes 2 and 3 both reload home data, and other codes are ignored. Code 2 also closes
            // any error dialog and, for a local-platform house, sets pendingHouseId so
            // scheduleRenderIfReady can render it.
            2, 3 -> {
                if (busEvent.code == 2) {
                    twoButtonDialog?.let {
                        if (it.isShowing()) it.dismiss()
                    }
                    twoButtonDialog = null
                    val house = homeViewModel.selectedHouseInfo
                    if (house.isLocalPlatformHouse) {
                        pendingHouseId = house.houseIdCloud
                    }
                }
                // Before startup has begun the house list is loaded. After that, house infos are
                // reposted once per local fallback, because getAndSet(false) consumes the flag.
                if (!StartupBootstrap.started.get()) {
                    homeViewModel.loadHouseInfo()
                } else if (StartupBootstrap.localFallback.getAndSet(false)) {
                    homeViewModel.repostHouseInfos()
                }
                refreshHomeData()
            }
        }
    }

    override fun onPause() {
        // RootMainFragment cancels a pending switch timeout while the fragment is paused.
        super.onPause()
        paused = true
        // DiscoveryState is reset only when a timeout was actually pending.
        if (cancelPendingTimeout()) {
            DiscoveryState.reset()
        }
    }

    /**
     * Set in onPause and cleared in onResume.
     */
    @JvmField
    var paused = false
    @JvmField
    val loginLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RootMainResultListener(this, 3))
    @JvmField
    val loginNoInternetLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RootMainResultListener(this, 4))

    /**
     * Non-empty while a switch waits to be rendered; resetPendingState empties it.
     */
    @JvmField
    var pendingHouseId = ""

    /**
     * Insertion-ordered ids handed to HouseCandidates.select; duplicates collapse, and
     * clearSwitchState empties it.
     */
    @JvmField
    val candidates = LinkedHashSet<String>()

    fun recoverFromRuntimeError(cause: RuntimeException, house: HouseInfo) {
        pendingHouse = house
        // An auth-failure cause means another switch already owns recovery, so only the
        // automatic-switch id is released and no dialog is shown.
        if (ErrorClassifier.hasAuthFailureCause(cause)) {
            autoSwitchHouseId = ""
            Logger3.logger.info("runtime recovery collided with another switch; leave ownership to that operation")
            return
        }
        // The house id is recorded in discovery before any dialog is chosen.
        DiscoveryState.updateUsn(house.houseIdCloud)
        // One retry runnable is shared by every dialog below and runs from the left,
        // cancel-labelled button.
        val recovery = RootMainHouseRunnable(this, house, 0)
        when (ErrorClassifier.classify(cause)) {
            ErrorClassifier.AUTHORIZE_LOCAL -> showLocalCenterErrorDialog(
                R.string.local_center_unauthorized_title, R.string.local_center_unauthorized_description,
                R.string.local_center_unauthorized_button, RootMainHouseCallback(this, house, 0), recovery
            )
            ErrorClassifier.AUTHORIZE_REMOTE -> showLocalCenterErrorDialog(
                R.string.local_center_unauthorized_title, R.string.local_center_unauthorized_description,
                R.string.local_center_unauthorized_button, RootMainHouseCallback(this, house, 1), recovery
            )
            ErrorClassifier.ENABLE_REMOTE -> showLocalCenterErrorDialog(
                R.string.local_center_remote_error_title, R.string.local_center_remote_error_description,
                R.string.on, RootMainHouseCallback(this, house, 2), recovery
            )
            ErrorClassifier.RETRY -> {
                val currentState = ConnectionKeys.mapConnectionStatus(SslSocketFactoryProvider.getConnectionMode())
                // A local-only connection shows no dialog here, because the connection banner
                // already reports the outage.
                if (ErrorClassifier.isLocalOnly(currentState)) {
                    Logger3.logger.notice("local-only runtime recovery failed; connection banner keeps indicating the outage")
                    return
                }
                showLocalCenterErrorDialog(
                    R.string.local_center_unavailable_title, R.string.local_center_unavailable_description,
                    R.string.local_center_unavailable_button, RootMainHouseCallback(this, house, 3), recovery
                )
            }
            else -> {}
        }
    }

    /**
     * When the fragment is detached or its activity is finishing or destroyed, no dialog can be
     * shown, so the whole switch is unwound: root cleared, flags and pending ids reset, progress
     * removed. Otherwise the previous dialog is replaced; the right button runs callback and, when
     * retryAction is given, the left button runs it.
     */
    fun showLocalCenterErrorDialog(titleRes: Int, descriptionRes: Int, buttonRes: Int, callback: ActivityEventCallback, retryAction: Runnable?) {
        val context = activity
        if (!isAdded || context == null || context.isFinishing || context.isDestroyed) {
            Logger3.logger.notice("skip local-center error dialog: fragment is detached")
            ComposeRootProvider.getRoot().cancel()
            switching = false
            autoSwitchHouseId = ""
            resetPendingState()
            clearSwitchState()
            ServiceHelper.clearSwitchProgress()
            return
        }
        twoButtonDialog?.let { if (it.isShowing()) it.dismiss() }
        twoButtonDialog = TwoButtonDialog(context,
            context.getString(titleRes),
            context.getString(descriptionRes),
            context.getString(R.string.cancel),
            context.getString(buttonRes),
            false)
        twoButtonDialog!!.setRightClickListener(CallbackInvoker(callback, 1))
        if (retryAction != null) {
            twoButtonDialog!!.setLeftClickListener(ClickAction(retryAction, 5))
        }
        twoButtonDialog!!.showDualButtons()
    }

    fun handleHouseChange(house: HouseInfo) {
        // RootMainFragment reconciles pending local/cloud context switches once house data arrives.
        val startupSetupComplete = startupSwitchPending
        val autoRecoveryConsumed = autoSwitchHouseId.isEmpty()
        // House data for anything other than the switch target abandons that switch.
        if (switchInProgress && house.houseIdCloud != switchTargetId) {
            twoButtonDialog?.let {
                if (it.isShowing()) it.dismiss()
            }
            clearSwitchState()
        }
        // When the compose root already serves this house the switch is done. A startup switch
        // then clears its state, a pending automatic recovery releases its id, and otherwise
        // startup is told a house was picked.
        if (ComposeRootProvider.getRoot().cancelIfOtherHouse(house.houseIdCloud)) {
            switching = false
            resetPendingState()
            ServiceHelper.clearSwitchProgress()
            if (startupSetupComplete) {
                clearSwitchState()
            } else if (!autoRecoveryConsumed) {
                autoSwitchHouseId = ""
            } else {
                StartupBootstrap.onHousePicked()
            }
        }
    }

    /**
     * Resets startup, target, in-progress and login-recovery state and empties candidates;
     * pendingHouseId, renderedHouseId and switching are left as they are.
     */
    fun clearSwitchState() {
        startupSwitchPending = false
        switchTargetId = ""
        switchInProgress = false
        loginRecoveryPending = false
        candidates.clear()
    }

    fun switchToHouse(house: HouseInfo, forceContext: Boolean) {
        // Stored cloud and active house ids are cleared before any branch below runs.
        HomeUtils.clearCloudHouseId()
        AppHelpers.clearActiveHouseId()
        // Re-entering the local house already being viewed, without force and with a push origin
        // id set, connects locally and marks the house as rendered, with no context switch.
        if (!forceContext && house.isLocalPlatformHouse
            && PushHandler.getOriginHouseId() != null
            && house.houseIdCloud == homeViewModel.selectedHouseInfo.houseIdCloud
        ) {
            Logger3.logger.info("entering the viewed local center house")
            homeViewModel.localServerState.reset()
            handleHouseChange(house)
            StartupBootstrap.onHousePicked()
            renderedHouseId = house.houseIdCloud
            forceRender = false
            switchClientsTo(house, 0)
            dismissHouseSheet()
            return
        }
        // Choosing the already selected house only closes the sheet unless forceContext is set.
        if (!forceContext && house.houseIdCloud == homeViewModel.selectedHouseInfo.houseIdCloud) {
            Logger3.logger.debug("skipped choosing the same house")
            dismissHouseSheet()
            return
        }
        // A real switch clears the registry and local-server state and forces a reload. A
        // local-platform house then goes through a context switch; any other switches clients to
        // the cloud and reloads events.
        StringSetRegistry.clear()
        homeViewModel.localServerState.reset()
        needsReload = true
        handleHouseChange(house)
        StartupBootstrap.onHousePicked()
        if (house.isLocalPlatformHouse) {
            Logger3.logger.debug("context switching start")
            startContextSwitch(house)
        } else {
            switchClientsTo(house, 1)
            eventsViewModel.loadHouse(homeViewModel.currentHouseId)
        }
        dismissHouseSheet()
    }

    fun showHomeMainFragment(needReload: Boolean) {
        // Reuses the tagged home fragment unless a reload is requested.
        Logger3.logger.notice("showHomeMainFragment getChildFragmentManager() %s", childFragmentManager.fragments.size)
        val existing = childFragmentManager.findFragmentByTag("WITH_DEVICES")
        // Nothing is done when the tagged fragment is already in the container and no reload is
        // requested.
        if (existing != null && !needReload &&
            childFragmentManager.findFragmentById(R.id.childFragmentContainer) === existing
        ) {
            return
        }
        setIconButtonHidden(false)
        // An existing tagged fragment outside the container is reused and passed without a tag; a
        // reload or missing fragment creates a new HomeFragment passed with the WITH_DEVICES tag.
        if (existing != null && !needReload) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.childFragmentContainer, existing, null)
            transaction.commitAllowingStateLoss()
            return
        }
        val homeFragment = HomeFragment()
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.childFragmentContainer, homeFragment, "WITH_DEVICES")
        transaction.commitAllowingStateLoss()
    }

    /**
     * Enters a just added local house once it shows up in the house list.
     */
    fun applyLocalHouseIfPending(): Boolean {
        // Returns false with no pending id or while the house is missing from the list, so later
        // resumes retry it.
        val houseId = HomeUtils.getCloudHouseId() ?: return false
        val house = HomeUtils.findLocalHouseByCloudId(houseId, homeViewModel.houseInfos)
        if (house == null) {
            Logger3.logger.debug("pending local house %s is not in the house list yet, wait for the next houseInfo", houseId)
            return false
        }
        Logger3.logger.info("entering just added local house %s", houseId)
        switchToHouse(house, false)
        return true
    }

    /**
     * Picks a remaining local or cloud house; without one, opens house creation unless the account is local-only.
     */
    fun startCloudHouseCreation() {
        // Switch flags are cleared and the root released first, so a local fallback restarts from
        // a clean state.
        switchInProgress = false
        loginRecoveryPending = false
        startupSwitchPending = false
        switchTargetId = ""
        ComposeRootProvider.getRoot().cancel()
        // A local target restarts a local-center switch and a cloud target switches clients to the
        // cloud; any other result falls through to house creation.
        val target = HouseCandidates.select(homeViewModel.houseInfos, candidates)
        if (target is LocalHouseTarget) {
            startLocalCenterSwitch(target.house)
            return
        }
        if (target is CloudHouseTarget) {
            val house = target.house
            clearSwitchState()
            switchClientsTo(house, 1)
            return
        }
        clearSwitchState()
        // A local-only account cannot create a cloud house, so only the network message is shown.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            Logger3.logger.notice("cloud house cannot be created for LOCAL_ONLY account")
            if (isAdded && view != null) {
                DeviceEventHelper.showNetworkUnavailable(binding.root)
            }
            return
        }
        // Local flags, discovery, the current house and caches are all wiped before house creation
        // opens as an error case, bringing an existing instance to the front.
        SslSocketFactoryProvider.deviceSettings.isNoLocalConnection = false
        SslSocketFactoryProvider.deviceSettings.setActiveBackend(false)
        DiscoveryState.reset()
        homeViewModel.setSelectedHouseId("")
        homeViewModel.clearAll()
        homeViewModel.house = null
        HomeDevicesViewModel.getInstance().clear()
        DashboardViewModel.getInstance().disposeSubscriptions()
        LazyUtils.display().reset()
        val intent = Intent(requireContext(), CreateHouseActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("isErrorCreateHouse", true)
        startActivity(intent)
    }

    /**
     * Continues the house switch after the local center login screen returned.
     */
    fun onLocalCenterLoginResult(intent: Intent?) {
        // The flag is captured and cleared at once, so a second result cannot act on it again.
        val recovering = loginRecoveryPending
        loginRecoveryPending = false
        val houseIdCloud = intent?.getStringExtra("SlHouseIdCloud")
        var house: HouseInfo?
        if (!houseIdCloud.isNullOrEmpty()) {
            house = homeViewModel.findHouseInfo(houseIdCloud)
        } else {
            house = pendingHouse
            if (house == null) {
                if (intent != null) {
                    try {
                        house = intent.getParcelableExtra<HouseInfo>("SlInfo")
                    } catch (e: Exception) {
                        Logger3.logger.error(e, "Unable to get HOUSE_INFO from parcel")
                    }
                }
            }
        }
        // A known house restarts the local-center connection when recovering, or clears state and
        // context-switches otherwise. An unknown house falls back to startCloudHouseCreation only
        // when recovering.
        if (house != null && house.houseIdCloud.isNotEmpty()) {
            pendingHouse = house
            if (recovering) {
                startLocalCenterSwitch(house)
            } else {
                clearSwitchState()
                startContextSwitch(house)
            }
        } else {
            Logger3.logger.warn("local house is unknown after local center login, skip context switch")
            if (recovering) {
                startCloudHouseCreation()
            } else {
                clearSwitchState()
            }
        }
    }

    companion object {
        /**
         * Shows the dialog that matches the local-center error raised for the given house.
         */
        @JvmStatic
        fun handleLocalCenterError(fragment: RootMainFragment, error: RuntimeException, house: HouseInfo) {
            // Unlike recoverFromRuntimeError, every dialog here passes no retry action, so no
            // left-button listener is set; the auth cases use RootMainToggleCallback rather than
            // house callbacks.
            fragment.pendingHouse = house
            error.printStackTrace()
            when (ErrorClassifier.classify(error)) {
                ErrorClassifier.AUTHORIZE_LOCAL -> fragment.showLocalCenterErrorDialog(
                    R.string.local_center_unauthorized_title, R.string.local_center_unauthorized_description,
                    R.string.local_center_unauthorized_button, RootMainToggleCallback(fragment, 0), null
                )
                ErrorClassifier.AUTHORIZE_REMOTE -> fragment.showLocalCenterErrorDialog(
                    R.string.local_center_unauthorized_title, R.string.local_center_unauthorized_description,
                    R.string.local_center_unauthorized_button, RootMainToggleCallback(fragment, 1), null
                )
                ErrorClassifier.ENABLE_REMOTE -> fragment.showLocalCenterErrorDialog(
                    R.string.local_center_remote_error_title, R.string.local_center_remote_error_description,
                    R.string.on, RootMainHouseCallback(fragment, house, 4), null
                )
                ErrorClassifier.RETRY -> {
                    Logger3.logger.notice("handleError " + error.cause)
                    fragment.showLocalCenterErrorDialog(
                        R.string.local_center_unavailable_title, R.string.local_center_unavailable_description,
                        R.string.local_center_unavailable_button, RootMainHouseCallback(fragment, house, 5), null
                    )
                }
                else -> {}
            }
        }

        /**
         * Looks up the house behind a shell entry, first in the switch cache, then in the house list.
         */
        @JvmStatic
        fun resolveHouseInfo(fragment: RootMainFragment, shellHouse: ShellHouse): HouseInfo? =
            fragment.houseCache[shellHouse.cloudId]
                ?: findHouseById(shellHouse.cloudId, fragment.homeViewModel.houseInfos)

        @JvmStatic
        fun showSwitchProgress(fragment: RootMainFragment) {
            // A detached fragment has no usable parent manager, so nothing is shown.
            if (!fragment.isAdded) {
                Logger3.logger.notice("skip context-switch progress: fragment is detached")
                return
            }
            val manager = fragment.parentFragmentManager
            // Once the manager's state is saved, fragment changes can no longer be committed, so
            // the progress is skipped.
            if (manager.isStateSaved) {
                Logger3.logger.notice("skip context-switch progress: FragmentManager state is saved")
                return
            }
            ServiceHelper.showSwitchProgress(manager)
        }
    }
}
