/*
 * Shows a router's web configuration page in an embedded WebView, with placeholder screens while
 * the router is being searched for or is offline. On every start the activity registers with
 * RouterDiscoveryHandler and runs checkWifiAndDiscover. That method either starts discovery with a
 * timeout that falls back to an error dialog, or reports the router offline when the phone is not
 * on Wi-Fi. Status updates return through onStatusChanged, which copies the status and URL into
 * the held device and then redraws through renderRouterState on the main thread. All delayed work
 * shares one main-thread handler, which is cleared wholesale in onStop, onServerRestored and
 * onStatusChanged, so no timeout or retry outlives the screen.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.widget.PopupWindow
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import app.lambda.BackPressCallback
import org.cyberix.android.app.smart_home_services.databinding.ActivityPaymentBinding as PaymentActivityBinding
import app.ui.widgets.TwoButtonDialog
import logging.Logger
import app.router.DeviceStatusListener
import app.router.RouterDiscoveryHandler
import app.home.ui.HomeUtils.Companion.setupActivity
import app.ssdp2.SsdpDiscovery
import touch.isPointInsideView
import touch.isTouchOutsideContent
import extensions.hide
import extensions.show
import app.payment.RouterWebViewClient
import wifi.connectedSSID

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.reportDeviceRemove
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import app.resource.Resource
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceInfo
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RouterWebViewActivity : SmartHomeBaseActivity(), DeviceStatusListener {

    internal lateinit var binding: PaymentActivityBinding

    /**
     * errorDialog holds the load-failure dialog. actionDialog is shared by the update and remove
     * dialogs, so only one of those two can be showing at a time.
     */
    private var errorDialog: TwoButtonDialog? = null
    private var actionDialog: TwoButtonDialog? = null
    var device: Device? = null
    private var isReloadPending: Boolean = false
    /**
     * Pending file-picker answer for the web page. The fileLauncher result completes it exactly
     * once and then clears it.
     */
    @JvmField var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    private val devicesViewModel: HomeDevicesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[HomeDevicesViewModel::class.java]
    }

    /**
     * Single main-thread handler for the discovery timeout, the failure retry and off-thread
     * redraws. removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    val requestCode = 12

    @JvmField val dispatchHandler = RouterDialogHelper(this)

    /**
     * An empty selection is answered with null, which the WebView treats as a cancelled choice.
     * Otherwise the chosen URIs are passed on. The callback is nulled either way, so it is never
     * answered twice.
     */
    @JvmField val fileLauncher = registerForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isEmpty()) {
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = null
            return@registerForActivityResult
        }

        fileChooserCallback?.onReceiveValue(uris.toTypedArray())
        fileChooserCallback = null
    }

    private val onBackPressedCallback = BackPressCallback(25, this)

    /**
     * binding is lateinit and assigned only here, so every use of it depends on this having run.
     */
    override fun provideBindingView(): View {
        binding = PaymentActivityBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setupActivity()

        // device is null when the extra is missing or is not a Device. Then the menu button stays
        // hidden and renderRouterState returns without touching the views.
        device = intent.getSerializableExtra("device") as? Device

        devicesViewModel.routerUpdateLiveData.observe(this) {
            handleNeedUpdateRouter((it as Resource<*>?).toStateData())
        }
        binding.imageView.setColorFilter(getColor(R.color.icon_secondary))
        binding.imageView.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.mediaGroup.isVisible = device != null
        binding.badgeGroup.isVerticalScrollBarEnabled = true
        binding.badgeGroup.webViewClient = RouterWebViewClient(this, 1)
        binding.badgeGroup.webChromeClient = RouterChromeClient(this)
        binding.badgeGroup.setDownloadListener(ArchiveItem(this))

        binding.badgeGroup.settings.loadsImagesAutomatically = true
        binding.badgeGroup.settings.javaScriptEnabled = true
        binding.badgeGroup.settings.allowFileAccess = true
        binding.badgeGroup.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        binding.badgeGroup.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.badgeGroup.settings.mediaPlaybackRequiresUserGesture = false
        binding.badgeGroup.settings.domStorageEnabled = true
        // With caching off and the cache and web storage wiped, each opening fetches the router
        // page fresh rather than showing stored content. WebStorage.deleteAllData applies to every
        // WebView in the process.
        binding.badgeGroup.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.badgeGroup.requestFocus(View.FOCUS_DOWN)
        binding.badgeGroup.clearCache(true)
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * A swipe-back gesture is accepted only outside the content and off the WebView, so scrolling
     * the router page is never taken for a back gesture.
     */
    override fun swipeBackAllowedAt(x: Float, y: Float): Boolean {
        return this.isTouchOutsideContent(x, y)
                && !binding.badgeGroup.isPointInsideView(x, y)
    }

    /**
     * Dialogs are dismissed before teardown so that no window outlives the activity. The WebView
     * is stopped and destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        errorDialog?.dismiss()
        actionDialog?.dismiss()
        dispatchHandler.criticalDialog?.dismiss()
        binding.badgeGroup.stopLoading()
        binding.badgeGroup.destroy()
        super.onDestroy()
    }

    /**
     * Runs on the main thread. It acts only when the removed node matches this device; with a null
     * device the equals check is false and the message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemoveMessage(deviceRemoveMessage: DeviceRemoveMessage) {
        if (deviceRemoveMessage.nodeId.equals(device?.nodeId)) {
            Logger.d("onDeviceRemoveMessage %s", deviceRemoveMessage.nodeId)
            reportDeviceRemove(this)
            devicesViewModel.onDeviceRemoved(deviceRemoveMessage)
            binding.avatar.hide()
            finish()
        }
    }

    /**
     * onStart and onStop form a pair. Because discovery is restarted on every start, returning
     * from the Wi-Fi settings screen runs a fresh search.
     */
    override fun onStart() {
        super.onStart()
        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        RouterDiscoveryHandler.getInstance().addRouterListener(this)
        checkWifiAndDiscover()
    }

    /**
     * Cancels any pending timeout or retry and stops SSDP. It then replaces the cached router info
     * with an empty DeviceInfo so stale data is not reused, and finally searches again.
     */
    override fun onServerRestored() {
        handler.removeCallbacksAndMessages(null)
        SsdpDiscovery.getInstance().stopDiscovery()

        val previous = RouterDiscoveryHandler.getInstance().routerInfo as DeviceInfo?
        RouterDiscoveryHandler.logRouter("Router cache cleared, previous=%s", RouterDiscoveryHandler.describe(previous))
        RouterDiscoveryHandler.getInstance().routerInfo = DeviceInfo()

        checkWifiAndDiscover()
    }

    /**
     * Undoes everything onStart set up, and also cancels the discovery timeout and any retry still
     * queued on the handler.
     */
    override fun onStop() {
        super.onStop()
        onBackPressedCallback.remove()
        errorDialog?.run { if (isShowing()) dismiss() }
        actionDialog?.dismiss()
        dispatchHandler.criticalDialog?.dismiss()
        SsdpDiscovery.getInstance().stopDiscovery()
        RouterDiscoveryHandler.getInstance().removeRouterListener(this)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Discovery runs only on a Wi-Fi network that reports internet capability. The 15 s timeout is
     * posted before discoverRouter so that it covers the whole search. onStatusChanged cancels it
     * once a non-INITIALIZING status arrives; if nothing arrives within 15000 ms, the error dialog
     * opens.
     */
    private fun checkWifiAndDiscover() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            try {
                handler.postDelayed({
                    Logger.d("Router discovery fail, time is out")
                    showLoadFailedDialog()
                }, DISCOVERY_TIME_OUT)
                RouterDiscoveryHandler.getInstance().discoverRouter(HomeDevicesViewModel.createRouterInfo(device, connectedSSID))
            } catch (e: Exception) {
                Logger.log(e)
                handler.postDelayed({
                    checkWifiAndDiscover()
                }, FAIL_RETRY_DELAY)
            }
        } else {
            // Off Wi-Fi, neither discovery nor a timeout is started. The router is reported
            // OFFLINE using info built from the device and the current SSID.
            Logger.d("Skip router ssdp discovery, not connected to Wi-Fi")
            RouterDiscoveryHandler.getInstance().updateRouter(DeviceStatus.OFFLINE, HomeDevicesViewModel.createRouterInfo(device, connectedSSID))
        }
    }

    /**
     * Without a device this returns before any view changes. INITIALIZING shows the search
     * placeholder, OFFLINE shows a placeholder with a button to the Wi-Fi settings, and ONLINE
     * shows the WebView. Every other status, NEED_UPDATE included, opens the load-failure dialog.
     */
    private fun renderRouterState() {
        when (device?.status ?: return) {
            DeviceStatus.INITIALIZING -> {
                Logger.d("Show router search stub, device status: %s", device?.getStatusOrUnknown())
                binding.avatar.hide()
                binding.badgeGroup.isVisible = false
                binding.contentLayout.isVisible = true
                binding.footerLayout.setImageResource(R.drawable.ic_symbol_magnifier)
                binding.header.setText(R.string.router_search_in_progress)
                binding.titleText.setText(R.string.take_15_sec)
                binding.payButton.isVisible = false
            }
            DeviceStatus.OFFLINE -> {
                Logger.d("Show router offline stub, device status: %s", device?.getStatusOrUnknown())
                binding.avatar.hide()
                binding.badgeGroup.isVisible = false
                binding.contentLayout.isVisible = true
                binding.footerLayout.setImageResource(R.drawable.ic_connection_wifi_signal_slash)
                binding.header.setText(R.string.configuration_unavailable)
                binding.titleText.setText(R.string.connect_router_network)
                binding.payButton.isVisible = true
                binding.payButton.setOnClickListener {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }

            }
            DeviceStatus.ONLINE -> {
                // A missing URL becomes an empty string. That fails isValidUrl and leads to the
                // failure dialog instead of a blank load.
                val routerUrl = device?.ensureSettings()?.address ?: ""
                Logger.d(
                    "Load url: %s, device status: %s",
                    routerUrl,
                    device?.getStatusOrUnknown()
                )
                binding.avatar.show()
                binding.contentLayout.isVisible = false
                binding.badgeGroup.isVisible = true

                if (URLUtil.isValidUrl(routerUrl)) {
                    binding.badgeGroup.loadUrl(routerUrl)
                } else {
                    showLoadFailedDialog()
                }
            }
            else -> {
                showLoadFailedDialog()
            }
        }
        // The menu button depends on status: for example, ONLINE or NEED_UPDATE give the ellipsis
        // actions menu, while OFFLINE or INITIALIZING give the trash icon that opens the remove
        // dialog.
        if (device?.status == DeviceStatus.ONLINE || device?.status == DeviceStatus.NEED_UPDATE) {
            binding.mediaGroup.setImageResource(R.drawable.ic_system_ellipsis)
            binding.mediaGroup.setOnClickListener {
                showActionsMenu()
            }
        } else {
            binding.mediaGroup.setImageResource(R.drawable.ic_unsorted_trash_bin)
            binding.mediaGroup.setOnClickListener {
                showRemoveDialog()
            }
        }
    }

    /**
     * Both the discovery timeout and renderRouterState can call this. The isShowing guard keeps a
     * second call from stacking a duplicate dialog.
     */
    internal fun showLoadFailedDialog() {
        val routerUrl = device?.ensureSettings()?.address ?: ""
        Logger.e("Failed to load router with url %s", routerUrl)

        if (errorDialog?.isShowing() == true) {
            Logger.w("Error dialogue is shown, skip duplicating")
            return
        }

        errorDialog = TwoButtonDialog(
            context = this,
            title = getString(R.string.wifi_router_not_found_title),
            summary = getString(R.string.wifi_router_not_found_desc),
            leftButtonText = getString(R.string.ok_string_2)
        ).apply {
            leftClickAction = {
                errorDialog?.dismiss()
            }
        }

        errorDialog?.showSingleButton()
    }

    private fun showUpdateDialog(updateAvailable: Boolean) {
        if (actionDialog?.isShowing() == true) {
            Logger.d("Dialog is already showing")
            return
        }

        // The update flag selects both strings: true gives the "available" title and hint, false
        // the "not found" pair.
        val (titleResId, contentResId) = if (updateAvailable) {
            Pair(R.string.update_available, R.string.update_available_hint)
        } else {
            Pair(R.string.update_not_found, R.string.update_not_found_hint)
        }

        actionDialog = TwoButtonDialog(
            this,
            title = getString(titleResId),
            summary = getString(contentResId),
            leftButtonText = getString(R.string.close)
        ).apply {
            leftClickAction = {
                device?.let {
                    actionDialog?.dismiss()
                }
            }
        }
        actionDialog?.showDualButtons()
    }

    /**
     * The remove button only asks the view model to remove the router device and does not
     * dismiss the dialog. Closing the screen is left to onDeviceRemoveMessage when a matching
     * removal arrives.
     */
    private fun showRemoveDialog() {
        if (actionDialog?.isShowing() == true) {
            Logger.d("Dialog is already showing")
            return
        }
        actionDialog = TwoButtonDialog(
            this,
            title = getString(R.string.remove_router),
            summary = getString(R.string.remove_device_summary),
            leftButtonText = getString(R.string.cancel),
            rightButtonText = getString(R.string.remove)
        ).apply {
            leftClickAction = {
                actionDialog?.dismiss()
            }
            rightClickAction = {
                // A 409 (house under guard) comes back to onDone, the guard dialog.
                device?.let { router ->
                    devicesViewModel.startRemoveDevice(router, this@RouterWebViewActivity, null)
                }
            }
        }
        actionDialog?.showCriticalButtons()
    }

    private fun checkRouterForUpdates() {
        device?.let { devicesViewModel.checkRouterUpdate(it.ensureSettings().address, it.version.orEmpty()) }
    }

    /**
     * Only Success reaches the user, as the update dialog. Error is logged, and Empty and Loading
     * change nothing.
     */
    private fun handleNeedUpdateRouter(stateData: StateData<Boolean>) {
        when (stateData) {
            is StateData.Empty -> {
                //empty
            }

            is StateData.Error -> {
                Logger.e(stateData.error?.message.orEmpty())
            }

            is StateData.Loading -> {
                //no-op
            }

            is StateData.Success -> {
                val result = stateData.data
                Logger.d("Router has updates: %s", result)
                showUpdateDialog(stateData.data)
            }
        }
    }

    private fun showActionsMenu() {
        val popupWindow = PopupWindow(this)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_device_actions_menu, null)
        popupWindow.contentView = view
        view.findViewById<TextView>(R.id.reloadRouter).setOnClickListener {
            onReloadRouterUI()
            popupWindow.dismiss()
        }
        view.findViewById<TextView>(R.id.checkForUpdates).setOnClickListener {
            checkRouterForUpdates()
            popupWindow.dismiss()
        }

        // The negative y offset lifts the popup above its anchor. For example, a 48 px button
        // gives an offset of -96, so the popup sits two button heights higher than a plain
        // drop-down.
        popupWindow.showAsDropDown(binding.mediaGroup, 0, -binding.mediaGroup.height * 2)
    }

    /**
     * Clears the discovery handler's last-success time before searching again, so a reload always
     * goes through a full discovery pass.
     */
    private fun onReloadRouterUI() {
        isReloadPending = true
        RouterDiscoveryHandler.getInstance().resetLastSuccessTime()
        checkWifiAndDiscover()
    }

    /**
     * May be called on any thread. Any settled status, meaning anything but INITIALIZING, cancels
     * the pending timeout or retry and stops SSDP. The held device's status and URL are updated
     * before rendering, so renderRouterState reads the new values.
     */
    override fun onStatusChanged(status: DeviceStatus, routerInfo: DeviceInfo) {
        Logger.d("onRouterStatusUpdate: %s", routerInfo.status)
        if (status != DeviceStatus.INITIALIZING) {
            handler.removeCallbacksAndMessages(null)
            SsdpDiscovery.getInstance().stopDiscovery()
        }

        devicesViewModel.onRouterInfoChanged(routerInfo)
        device?.status = routerInfo.status
        device?.ensureSettings()?.address = routerInfo.settings.address

        // Views may be touched only on the main thread. Off it, the redraw is posted to the
        // main-thread handler rather than run directly.
        if (Looper.getMainLooper().isCurrentThread) {
            renderRouterState()
        } else {
            handler.post {
                renderRouterState()
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
        /**
         * Wait before retrying when discoverRouter throws.
         */
        private const val FAIL_RETRY_DELAY = 60_000L
        /**
         * How long discovery may stay unanswered before the failure dialog opens.
         */
        private const val DISCOVERY_TIME_OUT = 15_000L
    }
}
