/*
 * Runs a paged wizard for adding controllers, built on a ViewPager2 that only code can move
 * between pages. createContentView inflates the layout and sets binding, which onCreate and later
 * callbacks read to get the pager. onCreate connects the pager adapter, page listener and
 * view-model subjects to observers. Wi-Fi scanning goes from updateNetworkListPage to
 * scanWifiNetworks; a permission request there comes back through onRequestPermissionsResult,
 * which rescans the current page. A connectivity receiver lives between onStart and onStop, and
 * cancelWifiAddingFlow tears down the scan and server-check subscriptions when the activity really
 * finishes.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.gateway.ControllerAddedAction
import app.ui.binding.ServerStatusBinding
import org.cyberix.android.app.smart_home_services.databinding.ActivityControllerTypesBinding
import app.camera3.DispatchRunnable
import logging.Logger3
import org.cyberix.android.wizard.core.permission.PermissionScope as WifiPermission
import io.reactivex.internal.observers.LambdaObserver
import app.common.ui.ScanCallback
import app.account.callbacks.GateInfoViewModel
import app.controllers.wizard.ServerConnectionObserver
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import app.lambda.BackPressCallback
import app.lambda.PermissionHelper
import app.controllers.wizard.WizardPageTransformer
import views.ViewLookup
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import app.controllers.wizard.ControllerDialogs
import app.dispatch5.ReceiverRegistration
import app.dispatch5.WifiNetwork
import app.dispatch5.WifiProvisionViewModel
import app.controllers.wizard.ControllersWizardAdapter
import app.controllers.wizard.PageChangeListener
import app.controllers.wizard.WizardNavigator
import app.controllers.wizard.WizardObserver
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.view.`WiFiDeviceAdapter$EAdapterState` as EAdapterState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.WifiQrInfo

class ControllersWizardActivity : SmartHomeBaseActivity() {

    companion object {
        const val ZERO_INDEX = 0
    }

    /**
     * Set only by createContentView; every later read of the pager goes through it, so reading it
     * before that call throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityControllerTypesBinding
    lateinit var pagerAdapter: ControllersWizardAdapter

    /**
     * Both view models come from ViewModelProvider in onCreate, so they outlive configuration
     * changes along with their subjects.
     */
    lateinit var wifiViewModel: WifiProvisionViewModel
    lateinit var statusViewModel: GateInfoViewModel

    lateinit var serverAvailabilityView: TextView
    /**
     * Non-null exactly while registered; onStart and onStop keep it that way so it is never
     * registered twice.
     */
    var connectivityReceiver: ControllersWifiReceiver? = null
    @JvmField
    var scanSubscription: TwoButtonDialog? = null
    @JvmField
    var wifiScanDisposable: LambdaObserver<Any>? = null
    @JvmField
    var serverCheckDisposable: ServerConnectionObserver? = null
    /**
     * The scan registration for the current network-list page; updateNetworkListPage disposes it
     * before replacing it.
     */
    var networkListDisposable: ReceiverRegistration? = null


    /**
     * Looks up both required children before building the binding; the first missing one ends the
     * call with a NullPointerException that names its resource.
     */
    override fun provideBindingView(): View {
        val root = layoutInflater.inflate(R.layout.activity_controller_types, null, false)
        // Id of the view looked up last, reported when it is missing
        var missingViewId = R.id.serverAvailability
        val serverAvailability: View? = ViewLookup.findChildViewById(root, R.id.serverAvailability)
        if (serverAvailability != null) {
            ServerStatusBinding.bind(serverAvailability)
            missingViewId = R.id.viewpagerControllersWizard
            val viewpagerControllersWizard = ViewLookup
                .findChildViewById(root, R.id.viewpagerControllersWizard) as ViewPager2?
            if (viewpagerControllersWizard != null) {
                // Built from the root and the found pager; this is the only place binding is
                // assigned.
                binding = ActivityControllerTypesBinding(root as ConstraintLayout, viewpagerControllersWizard)
                return root
            }
        }
        val resourceName = root.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onServerRestored() = Unit

    /**
     * Only RESULT_OK is handled; any other result code does nothing beyond the superclass call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // A result carrying the QR extra fills the Wi-Fi config and jumps ahead; an OK result
            // without it is treated as a finished add and only shows the snackbar.
            if (data != null && data.hasExtra("wifi_qr_info")) {
                val wifiQrInfo: WifiQrInfo = data.getSerializableExtra("wifi_qr_info") as WifiQrInfo
                val networkInfo = WifiNetwork()
                networkInfo.ssid = wifiQrInfo.ssid
                networkInfo.password = wifiQrInfo.mac
                wifiViewModel.selectedNetwork = networkInfo
                Logger3.logger.debug("wifiQrInfo " + wifiQrInfo.ssid)
                val pager: ViewPager2 = binding.viewPager
                // Jumps straight to page 3 without animation, skipping the pages in between.
                pager.setCurrentItem(3, false)
            } else {
                val content: View = findViewById(android.R.id.content)
                val message: String = getString(R.string.controller_added)
                val icon: Drawable? = this.resources.getDrawable(R.drawable.ic_symbol_circle_check, null)
                val action = ControllerAddedAction(this)
                val anchorView: View? = null
                val closable = true
                // Anchored to the content root with a 12-unit bottom margin and no anchor view.
                val snackbar = AppUtils.makeSnackbar(
                    anchor = content,
                    text = message,
                    duration = -1,
                    icon = icon,
                    orientation = Orientation.HORIZONTAL,
                    onIconClick = action,
                    margins = SnackbarMargins(
                        0,
                        0,
                        0,
                        12
                    ),
                    edge = Edge.BOTTOM,
                    anchorView = anchorView,
                    closable = closable
                )
                snackbar.show()
            }
        }
    }

    /**
     * Relies on binding having been set, since the pager is read from it right after
     * super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callback = BackPressCallback(2, this)
        onBackPressedDispatcher.addCallback(this, callback)
        serverAvailabilityView = findViewById(R.id.serverAvailabilityText)
        wifiViewModel = ViewModelProvider(this).get(WifiProvisionViewModel::class.java)
        statusViewModel = ViewModelProvider(this).get(GateInfoViewModel::class.java)
        pagerAdapter = ControllersWizardAdapter(WizardNavigator(this))
        // Each subject gets its own WizardObserver, told apart by the integer passed with the
        // activity (0 to 3).
        statusViewModel.loadingSubject.observe(this, WizardObserver(this, 0))
        val pageChanger = (binding.viewPager)
        // 0 is ViewPager2.ORIENTATION_HORIZONTAL.
        pageChanger.orientation = 0
        pageChanger.adapter = pagerAdapter
        // Swiping is off, so pages change only through setCurrentItem calls.
        pageChanger.isUserInputEnabled = false
        // Keeps one page on each side of the current one alive.
        pageChanger.offscreenPageLimit = 1
        val action = WizardPageTransformer(this)
        pageChanger.setPageTransformer(action)
        val pageChangeCallback = PageChangeListener(0, this)
        pageChanger.registerOnPageChangeCallback(pageChangeCallback)
        wifiViewModel.statusSubject.observe(this, WizardObserver(this, 1))
        wifiViewModel.scanSubject.observe(this, WizardObserver(this, 2))
        wifiViewModel.connectSubject.observe(this, WizardObserver(this, 3))

        // The start type defaults to -1 when the extra is absent; only 6 moves the wizard to page
        // 1, with the default smooth scroll.
        val startType: Int = intent.getIntExtra("KEY_START_TYPE", -1)
        if (startType == 6) {
            (binding.viewPager).setCurrentItem(1)
        }
    }

    /**
     * Dismisses the dialog before the superclass is destroyed so it is not left attached to a dead
     * window.
     */
    override fun onDestroy() {
        scanSubscription?.dismiss()
        super.onDestroy()
        Logger3.logger.info("onDestroy")
        // A rotation keeps the flow running because the view models survive it; only a real finish
        // cancels scans and checks.
        if (!isChangingConfigurations) {
            cancelWifiAddingFlow()
        }
    }

    /**
     * Reruns the scan for the current page only when a permission was granted and fine location is
     * not blocked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var hasLocationPermission = false
        // Any granted entry counts: [DENIED, GRANTED] gives true, and an empty array gives false.
        for (grantResult in grantResults) {
            if (PackageManager.PERMISSION_GRANTED == grantResult) {
                hasLocationPermission = true
                break
            }
        }
        // Not granted and no rationale to show: the user blocked it or was never asked
        val isBlockedOrNeverAsked =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // Checked first, so a blocked fine-location permission wins even when another entry in
        // grantResults was granted.
        if (isBlockedOrNeverAsked) {
            Logger3.logger.debug("onRequestPermissionsResult BLOCKED_OR_NEVER_ASKED")
        } else if (!hasLocationPermission) {
            Logger3.logger.debug("onRequestPermissionsResult askToGrantPermission??")
        } else {
            Logger3.logger.debug("onRequestPermissionsResult PERMISSION_GRANTED")
            // Passing the current page means only pages 3 and 6 actually rescan.
            updateNetworkListPage((binding.viewPager).currentItem)
        }
    }

    /**
     * Reads the same key that onSaveInstanceState writes; a missing key gives false.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val hasExtendedFlow = savedInstanceState.getBoolean("isManualMode")
        pagerAdapter.extendedFlow = hasExtendedFlow
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isManualMode", pagerAdapter.extendedFlow)
    }

    override fun onStart() {
        super.onStart()
        // The null guard stops a second registration if onStart runs again without onStop.
        if (connectivityReceiver == null) {
            val receiverAction = ControllersWifiReceiver(this)
            connectivityReceiver = receiverAction
            registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    override fun onStop() {
        super.onStop()
        val runnable = connectivityReceiver
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is caught, and the field is cleared either way.
        try {
            if (runnable != null) {
                unregisterReceiver(connectivityReceiver)
            }
        } catch (exception: RuntimeException) {
            // ignore
        }
        connectivityReceiver = null
    }

    /** The house is under guard: its dialog, shown on a live activity only, replaces scanSubscription. */
    fun showGuardActiveWarning() {
        if (!isFinishing && !isDestroyed) {
            scanSubscription = ControllerDialogs.showHouseUnderGuardDialog(this, null)
        }
    }

    fun getHouseId(): String {
        val intentExtra = intent.getStringExtra("houseId")
        // TextUtils.isEmpty is true for null, so the !! is reached only when the extra is
        // non-empty; a null or "" extra falls back to the house view model's current house.
        val houseIdOrGateInfo: String = if (TextUtils.isEmpty(intentExtra)) getHouseViewModel().getCurrentHouseId() else intentExtra!!
        return houseIdOrGateInfo
    }

    /**
     * Called from onDestroy when not changing configuration; resets the server-status text and
     * stops the server check, the scan and the subjects.
     */
    fun cancelWifiAddingFlow() {
        Logger3.logger.debug("onFinishAdding")
        Logger3.logger.debug("onCancelServerConnectivityStateCheck")
        serverAvailabilityView.setText(R.string.server_not_available)
        // The field is nulled after disposing, so a second call skips this step.
        if (serverCheckDisposable != null) {
            serverCheckDisposable!!.dispose()
            serverCheckDisposable = null
        }
        if (wifiScanDisposable != null) {
            wifiScanDisposable!!.dispose()
        }
        val networkListRegistration = networkListDisposable
        if (networkListRegistration != null && !networkListRegistration.disposed) {
            networkListRegistration.dispose()
        }
        networkListDisposable = null
        Logger3.logger.tag(wifiViewModel.javaClass.simpleName)
        Logger3.logger.warn("wifi_adding cancelScan")
        wifiViewModel.scanSubject.reset()
        val selectorGuard = wifiViewModel.connectionAttempt
        // The dispose action (ceaseConnection) is posted to the connection thread's handler rather
        // than run here, and only when a connection thread exists.
        if (selectorGuard != null) {
            val disposeAction = DispatchRunnable(10, wifiViewModel)
            selectorGuard.getOrCreateHandler().post(disposeAction)
        }
    }

    /**
     * Starts a connection only if Wi-Fi is on and the supplicant is in none of the listed idle or
     * disabled states; otherwise it logs and returns.
     */
    fun startWifiConnection(device: Network) {
        val wifiManager = this.applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        if (wifiManager.isWifiEnabled) {
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                val supplicantState = wifiInfo.supplicantState
                Logger3.logger.debug("Supplicant state is %s", supplicantState)
                // Example: DISCONNECTED or DORMANT fall through to the skip log, while COMPLETED
                // or SCANNING start connectWifi.
                when (supplicantState) {
                  SupplicantState.DISCONNECTED, SupplicantState.INVALID, SupplicantState.INTERFACE_DISABLED, SupplicantState.INACTIVE, SupplicantState.DORMANT -> Unit
                  else -> {
                      Logger3.logger.info("wifi_adding, Starting to connect")
                      wifiViewModel.startConnectAttempts(this, device)
                      return
                  }
                }
            }
        }
        Logger3.logger.warn("wifi_adding, Skipped connection start")
    }

    /**
     * Returns the scan registration only when a legacy scan starts; every other path returns null.
     */
    fun scanWifiNetworks(callback: ScanCallback): ReceiverRegistration? {
        Logger3.logger.debug("scanWifiNetworks")
        val wifiManager = this.applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        // Scanning is possible with Wi-Fi on or with background scanning always available;
        // otherwise null comes back without any callback.
        if (wifiManager.isWifiEnabled || wifiManager.isScanAlwaysAvailable) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Logger3.logger.debug("scanWifiNetworks: needPermissionForScan")
                callback.onResult(EAdapterState.NOT_AVAILABLE)
                // The callback is told NOT_AVAILABLE first; the grant later re-enters through
                // onRequestPermissionsResult, which rescans.
                requestPermissions(PermissionHelper.toAndroidNames(WifiPermission.WIFI_SCAN), R.id.perm_req_location)
            } else {
                val locationManager = this.getSystemService(LOCATION_SERVICE) as LocationManager
                // Location services must be on as well as the permission; if they are off the
                // callback gets NOT_AVAILABLE and null is returned.
                if (locationManager.isLocationEnabled) {
                    Logger3.logger.debug("scanWifiNetworks: startScan")
                    return wifiViewModel.startLegacyScan(this, callback, false)
                }
                Logger3.logger.debug("scanWifiNetworks: needLocationForScan")
                callback.onResult(EAdapterState.NOT_AVAILABLE)
            }
        }
        return null
    }

    /**
     * Keeps at most one live scan: the old one is always disposed before a new one may start.
     */
    fun updateNetworkListPage(position: Int) {
        Logger3.logger.debug("updateWifiNetworkListPage")
        val subscription = networkListDisposable
        if (subscription != null && !subscription.disposed) {
            subscription.dispose()
        }
        // Page 3 scans into typeSelection and page 6 into connectionSelection; any other page
        // leaves the field holding the disposed registration.
        if (position == 3) {
            networkListDisposable = scanWifiNetworks(callback = pagerAdapter.typeSelection)
        } else if (position == 6) {
          networkListDisposable = scanWifiNetworks(callback = pagerAdapter.connectionSelection)
        }
    }
}
