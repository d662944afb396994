/*
 * Serves as the shared base for smart-home screens: it lazily obtains the house view model and
 * repository, reacts to EventBus messages about server availability, guard status, house removal,
 * token revocation and remote URL changes, and shows snackbars and dialogs for results and guard
 * alerts. Availability arrives through onServerAvailable and onServerAvailableSl, which update the
 * indication and track the previous state, so a false-to-true transition triggers onServerRestored
 * and can switch the context to the local controller. onStart re-reads the cached live
 * availability, so a screen returning to the foreground shows the current status. Subclasses hook
 * in through onServerRestored, getAnchorView, onAddressChanged and invalidateClients.
 * guardAlertObserver is lateinit and must be assigned before onError, onDone or onStarted run.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import api.connection.NetworkState
import api.connection.SessionStateParser
import app.home2.AccountLogout
import availability.AvailabilityUtils
import app.common.screen.BaseActivity
import browser.BrowserUtils
import services.ServiceHelper
import app.smarthome.data.BusEvent as ContextNotifier
import app.account.callbacks.GateInfoViewModel
import app.lifecycle2.ActivityLifecycleObserver
import app.lifecycle2.GuardStatusObserver
import app.home2.DashboardViewModel
import app.home2.HomeViewModel
import app.home2.HomeViewModelLocal
import app.home2.LogoutManager
import home.ViewModelFactory
import lan.LanUtils
import logging.Logger3.instance as logger
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import messages.SnackbarFactory
import app.startup2.StartupBootstrap
import state.LazyUtils
import app.home.ui.HomeUtils
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.GateControllerInfo
import org.cyberix.android.iotapi.entity.house.GuardStatus
import org.cyberix.android.iotapi.net.messages.AuthRemoveMessage
import org.cyberix.android.iotapi.net.messages.GuardStatusMessage
import org.cyberix.android.iotapi.net.messages.HouseRemoveMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.cyberix.android.iotapi.net.messages.RemoteStateChanged
import org.cyberix.android.iotapi.net.messages.TestModeChangeMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.MalformedURLException

abstract class SmartHomeBaseActivity : BaseActivity(), LoadCallback,
    GuardStatusObserver {
    /**
     * Filled on first access by houseViewModel and getRepository, then reused for the activity's
     * lifetime.
     */
    private var cachedHouseViewModel: HomeViewModel? = null
    private var cachedRepository: HomeViewModelLocal? = null

    private val bottomMargin = 12
    /**
     * Last local-server availability from NetworkMessageLocalServer; it starts false, so until
     * such a message arrives onServerAvailable treats the local server as unreachable.
     */
    private var localServerAvailable = false
    /**
     * Availability seen in the previous NetworkMessage; it starts true, so a first message
     * reporting the server as available is not counted as a restoration.
     */
    internal var isServerWasAvailable = true

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var guardAlertObserver: ActivityLifecycleObserver

    /**
     * Filled by observeGateStatus; needHelp takes the knowledge-base URL from it and falls back to
     * a snackbar or an empty URL while it is null.
     */
    var gateControllerInfo: GateControllerInfo? = null

    var pendingStart = false

    /**
     * Called from onServerAvailable only when availability flips from false to true; empty by
     * default.
     */
    open fun onServerRestored() {
    }

    /**
     * Called by a screen once its content is built (the IR screens, after the navigation graph and
     * back handling are set): the window insets are dispatched again, so the new content gets the
     * system bars' padding from the listener setupActivity installed.
     */
    fun onContentReady() {
        androidx.core.view.ViewCompat.requestApplyInsets(window.decorView)
    }

    override fun onError() {
        val activity = guardAlertObserver.activity
        // Returns without a snackbar if the observed activity has no content view.
        val view = activity.findViewById<View>(android.R.id.content) ?: return
        SnackbarFactory.make(
            view,
            activity.getString(R.string.base_query_error),
            -1,
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_symbol_xmark, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            null,
            true
        ).show()
    }

    open fun getAnchorView(): View? = null

    /** The view model whose house-info list state BaseActivity observes for every signed-in screen. */
    fun getBaseViewModel(): HomeViewModel = houseViewModel

    /**
     * Called once from BaseActivity.onCreate for signed-in screens (not the house time zone
     * screen); screens override it to start their own observers.
     */
    open fun startObserving() {
    }

    /**
     * Both addresses are ignored here; any address change just drops and rebuilds the network
     * clients.
     */
    open fun onAddressChanged(oldAddress: String, newAddress: String) {
        invalidateClients()
    }

    open fun invalidateClients() {
        // Resets every holder of connection state: the house view model's clients, the SSL
        // provider's connection and the devices view model from this activity's store;
        // getRepository only makes sure the repository singleton is cached, and its result is
        // discarded.
        houseViewModel.invalidateClients()
        getRepository()
        logger.info("invalidateClients")
        SslSocketFactoryProvider.socketFactory = null
        ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeDevicesViewModel.getInstance()),
            defaultViewModelCreationExtras
        )[HomeDevicesViewModel::class.java].invalidateClients()
    }

    override fun onDone() {
        // The second button disarms the guard of the current house;
        // the dialog is handed to the observer, which keeps the reference.
        val observer = guardAlertObserver
        val context = observer.activity
        val dialog = TwoButtonDialog(
            context,
            context.getString(R.string.guard_ok),
            context.getString(R.string.guard_warning_hint),
            context.getString(R.string.cancel),
            context.getString(R.string.disarm_house)
        )
        dialog.setRightClickListener {
            HomeViewModel.subscribeHouseRequest(null, houseViewModel.getCurrentHouseId(), null)
        }
        dialog.showDualButtons()
        observer.snackbar = dialog
    }

    fun changeRemoteAccessState(state: String) {
        if (SslSocketFactoryProvider.deviceSettings.getRemoteAccess() != (SessionStateParser.parse(state) == NetworkState.ONLINE)) {
            // Drops the clients and the cached house, device and dashboard state, so data loaded
            // under the previous access mode is not reused.
            houseViewModel.invalidateClients()
            houseViewModel.resetHouseState()
            HomeDevicesViewModel.getInstance().clear()
            DashboardViewModel.getInstance().disposeSubscriptions()
            logger.debug("changeRemoteAccessState new state %s", state)
        }

    }

    /**
     * Obtained through ViewModelProvider with a factory wrapping the HomeViewModel singleton, only
     * once per activity instance; later reads return the cached reference.
     */
    fun getHouseViewModel(): HomeViewModel {
        if (cachedHouseViewModel == null) {
            cachedHouseViewModel = ViewModelProvider(
                viewModelStore,
                ViewModelFactory(HomeViewModel.getInstance()),
                defaultViewModelCreationExtras
            )[HomeViewModel::class.java]
        }
        return cachedHouseViewModel!!
    }

    /** Kotlin callers read it as a property too. */
    val houseViewModel: HomeViewModel
        @JvmName("houseViewModel") get() = getHouseViewModel()

    /**
     * Caches the HomeViewModelLocal singleton on the first call.
     */
    fun getRepository(): HomeViewModelLocal {
        if (cachedRepository == null) {
            cachedRepository = HomeViewModelLocal.getInstance()
        }
        return cachedRepository!!
    }

    /** True while the current house is under guard: settings and edits then give the guard dialog. */
    fun hasOnlineHouse(): Boolean = houseViewModel.getHouse().isUnderGuard

    fun observeGateStatus() {

        val gateInfoViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[GateInfoViewModel::class.java]
        // In offline mode local gate info is bound and only LocalGate results are kept; otherwise
        // gate info comes from the account and only DemoGate results are kept, so every other
        // state leaves gateControllerInfo unchanged.
        if (SslSocketFactoryProvider.isOffline()) {
            gateInfoViewModel.bindGateInfo { state ->
                if (state is LoadGate.LocalGate) {
                    this.gateControllerInfo = state.gate
                }
            }
        } else {
            gateInfoViewModel.loadGateInfoFromAccount { state ->
                if (state is LoadGate.DemoGate) {
                    this.gateControllerInfo = state.gate
                }
            }
        }

    }


    /**
     * Branches on the code that createDeviceLauncher passes, which is the launched activity's
     * result code; codes other than the two handled here are ignored.
     */
    open fun handleActivityResult(requestCode: Int, data: Intent?) {
        when (requestCode) {

            4165465 -> if (data != null) {
                val deviceTitle = data.getStringExtra("keyDeviceAddedTitle")
                // Example: an extra of "Lamp" gives device_added formatted with "Lamp", while a
                // missing or empty extra gives the generic success text.
                if (deviceTitle.isNullOrEmpty()) {
                    showSnackbar(getString(R.string.device_successfully_added))
                } else {
                    showSnackbar(getString(R.string.device_added, deviceTitle))
                }
            }

            4165466 -> {
                // Stores the cloud house id from the extras, which is null when data or the extra
                // is missing, then reloads house info.
                HomeUtils.setCloudHouseId(data?.getStringExtra("keyLocalHouseIdCloud"))
                houseViewModel.loadHouseInfo()
            }

            else -> Unit
        }
    }

    /** A demo account may not change the house: a notice shows in place of the action. */
    fun showAccessRestricted() {
        showSnackbar(getString(R.string.access_restricted_demo))
    }

    fun showSnackbar(text: String) {
        // Anchored to bottomNavigationView, which is null on layouts that lack it.
        val anchor = findViewById<View>(R.id.bottomNavigationView)
        val view = findViewById<View>(android.R.id.content)
        val icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_symbol_circle_check, null)
        val snack = SnackbarFactory.make(
            view,
            text,
            0,
            icon,
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 0),
            Edge.BOTTOM,
            anchor,
            true
        )
        // No snackbar gets an undo action: a device is removed on the server at once
        // (HomeDevicesViewModel.startRemoveDevice) and nothing keeps a removal to undo.
        snack.show()
    }

    fun needHelp(view: View?) {
        // In LOCAL_ONLY mode the knowledge-base URL opens in the browser when gate info is known;
        // otherwise a check-network snackbar is shown on the given view, and nothing happens if
        // that view is null.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            gateControllerInfo?.apply {
                BrowserUtils.openUrlInBrowser(this@SmartHomeBaseActivity, knowledgeBaseUrl)
            } ?: run {
                view?.run {
                    SnackbarFactory.make(
                        this,
                        getString(R.string.check_network),
                        -1,
                        null,
                        Orientation.HORIZONTAL,
                        null,
                        SnackbarMargins(0, 0, 0, bottomMargin),
                        Edge.BOTTOM,
                        null,
                        true
                    )
                        .show()
                }
            }
        } else {
            val info = gateControllerInfo
            // In every other mode the fragment manager, this activity and the URL go to the help sheet,
            // with an empty URL when gate info is missing.
            val url = info?.knowledgeBaseUrl ?: ""
            HelpSheets.showHelp(supportFragmentManager, this, url)
        }

    }

    fun startCreateHouseActivity() {
        logger.info("startCreateHouseActivity");
        // REORDER_TO_FRONT brings an existing CreateHouseActivity forward instead of stacking a
        // second one.
        startActivity(
            Intent(
                this as Context,
                CreateHouseActivity::class.java
            ).addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            )
        )
    }

    fun openCreateHouseIfNoHouses() {
        // House creation opens only when both house lists are empty and the mode is not
        // LOCAL_ONLY.
        if (houseViewModel.houseInfos.isEmpty() && houseViewModel.houseAccesses.isEmpty()) {
            if (SslSocketFactoryProvider.getConnectionMode() != ConnectionMode.LOCAL_ONLY) {
                startCreateHouseActivity()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        logger.setTag(javaClass.simpleName)
        logger.info("onStart")
        // While the startup flag is set, this activity leaves local context resolution to startup.
        if (StartupBootstrap.ownsContextResolution.get()) {
            logger.debug("resume: startup owns local context resolution")
        } else {
            val isRemoteMode = SslSocketFactoryProvider.deviceSettings.getRemoteAccess()
            val lanAvailable = LanUtils.isLanAvailable()
            // On remote access with a reachable LAN, re-resolve the local controller once per network
            if (isRemoteMode && lanAvailable) {
                val activeNetwork: Network? =
                    getSystemService(ConnectivityManager::class.java)?.activeNetwork
                if (activeNetwork != null) {
                    val networkHandle = activeNetwork.networkHandle
                    // SmartService.lastNetworkHandle records the network already handled, so
                    // re-resolution runs once per network; it is updated only when
                    // switchContextToLocalServer returns true, so a failed attempt is retried on
                    // the next start.
                    if (networkHandle != SmartService.lastNetworkHandle) {
                        logger.debug("resume: \u043d\u0430 remote \u0441 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u043c LAN -> SSDP re-\u0440\u0435\u0437\u043e\u043b\u0432 \u043d\u0430 \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u044b\u0439 \u041b\u0426")
                        if (SmartService.startSwitchingContextToLocalServer()) {
                            SmartService.lastNetworkHandle = networkHandle
                        }
                    }
                }
            }
        }
        // Passes isRemote and the cached local and remote values to selectBoolean; a null result
        // leaves the indication as it is.
        val localServerValue = LazyUtils.state().localServer.liveState.value
        val remoteServerValue = LazyUtils.state().remoteServer.liveState.value
        val activeServerAvailable = AvailabilityUtils.selectBoolean(
            SslSocketFactoryProvider.deviceSettings.getRemoteAccess(),
            localServerValue,
            remoteServerValue
        )
        if (activeServerAvailable != null) {
            logger.info("onStart, active server available: %s", activeServerAvailable)
            updateServerAvailabilityIndication(activeServerAvailable)
        }
    }

    override fun onStop() {
        super.onStop()
        logger.setTag(javaClass.simpleName)
        logger.info("onStop");
    }

    override fun onStarted() {
        val observer = guardAlertObserver
        val context = observer.activity
        // A one-button information dialog that the QR device is already added, handed to the
        // observer as in onDone.
        val dialog = TwoButtonDialog(
            context,
            context.getString(R.string.attention),
            context.getString(R.string.device_with_qr_already_added), context.getString(R.string.ok)
        )
        dialog.showSingleButton()
        observer.snackbar = dialog
    }

    /**
     * Registered during construction, which registerForActivityResult requires before the activity
     * reaches STARTED.
     */
    val createDeviceLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            handleActivityResult(it.resultCode, it.data)
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerAvailableSl(networkMessage: NetworkMessageLocalServer) {
        // The local value is always recorded, but the indication changes only in remote mode.
        localServerAvailable = networkMessage.isServerAvailable
        if (SslSocketFactoryProvider.deviceSettings.getRemoteAccess()) {
            updateServerAvailabilityIndication(localServerAvailable)
        }
        logger.info("onServerAvailableSl, isServerWasAvailable $isServerWasAvailable isServerWasAvailableSl $localServerAvailable");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerAvailable(networkMessage: NetworkMessage) {
        // Chooses between this message's availability and the cached remote state according to
        // isRemote; a null choice skips the indication update.
        val updateServerAvailability: Boolean? = AvailabilityUtils.selectBoolean(
            SslSocketFactoryProvider.deviceSettings.getRemoteAccess(),
            networkMessage.isServerAvailable,
            LazyUtils.state().remoteServer.liveState.value
        )

        updateServerAvailability?.let { isServerAvailable ->
            updateServerAvailabilityIndication(isServerAvailable)
        }

        logger.info(
            "onServerAvailable "
                    + networkMessage.isServerAvailable
                    + " isServerWasAvailable "
                    + isServerWasAvailable
        )
        // On an unauthorized response, house, device and dashboard state are cleared before
        // logout.
        if (networkMessage.isUnauthorized) {
            logger.warn("isUnauthorized");
            houseViewModel.clearAll()
            HomeDevicesViewModel.getInstance().clear()
            DashboardViewModel.getInstance().disposeSubscriptions()
            AccountLogout.logoutAccountWithAllData(this)
        }
        if (!isServerWasAvailable && networkMessage.isServerAvailable) {
            onServerRestored()
        }

        // Example: previous false, now true, the local server not reported reachable and this is
        // not a WizardActivity, so the context switches to the local server.
        if (
            networkMessage.isServerAvailable &&
            !isServerWasAvailable &&
            !localServerAvailable &&
            this !is WizardActivity
        ) {
            logger.debug("startSwitchingContextToLocalServer")
            SmartService.startSwitchingContextToLocalServer()
        }

        // Assigned last so that the checks above compare against the previous message.
        isServerWasAvailable = networkMessage.isServerAvailable
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContextNotifier(contextNotifier: ContextNotifier) {
        // Only code 1 (a context switch starting) shows the switch progress; 2 and 3 end it.
        if (contextNotifier.code == 1) {
            ServiceHelper.showSwitchProgress(supportFragmentManager)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onGuardStatusMessage(guardStatusMessage: GuardStatusMessage) {
        val guardStatus = guardStatusMessage.guardStatus
        // Messages for other houses, or with a null status, are dropped.
        if (guardStatusMessage.houseId == houseViewModel.getCurrentHouseId() && guardStatus != null) {
            houseViewModel.updateGuardStatus(guardStatus)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTestModeChangeMessage(testModeChangeMessage: TestModeChangeMessage) {
        houseViewModel.loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHouseRemoved(houseRemoveMessage: HouseRemoveMessage) {
        logger.info("onHouseRemoved");
        // Reloads houses from the cloud, then checks the house lists as they stand at that moment.
        houseViewModel.loadHouseInfoCloud()
        openCreateHouseIfNoHouses()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthRemove(message: AuthRemoveMessage) {
        // Logs out only when the revoked refresh token matches the one stored for the current
        // mode, remote or local; the LogoutManager callback is empty.
        if (SslSocketFactoryProvider.deviceSettings.getRemoteAccess()) {
            if (message.refreshTokenValue.toString() == SslSocketFactoryProvider.deviceSettings
                    .getRefreshToken()
            ) {
                LogoutManager(this) { }.runLogout(
                    serverAvailable
                )
            }
        } else {
            if (message.refreshTokenValue.toString() == SslSocketFactoryProvider.deviceSettings
                    .getRefreshTokenLocalServer()
            ) {
                LogoutManager(this) { }.runLogout(
                    serverAvailable
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onNewLocation(location: String) = invalidateClients()

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onRemoteStateChanged(remoteStateChanged: RemoteStateChanged) {
        logger.debug("onRemoteStateChanged %s", remoteStateChanged.remoteGatewayURL)
        val remoteGatewayURL = remoteStateChanged.remoteGatewayURL
        // A null or empty URL leaves both the remote URL and the access state untouched.
        if (remoteGatewayURL.isNullOrEmpty()) {
            logger.debug("onRemoteStateChanged: empty remoteGatewayURL, tunnel offline — skip")
            return
        }
        // If setRemoteUrl throws MalformedURLException, the state change is skipped and a toast
        // reports the bad URL.
        try {
            SslSocketFactoryProvider.deviceSettings.setRemoteServerUrl(remoteGatewayURL)
            changeRemoteAccessState(remoteStateChanged.state)
        } catch (error: MalformedURLException) {
            logger.error(error)
            Toast.makeText(
                this,
                R.string.wrong_server_url,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }


}
