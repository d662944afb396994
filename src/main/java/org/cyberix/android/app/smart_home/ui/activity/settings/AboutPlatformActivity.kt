/*
 * Builds the "about platform" screen: it looks up every required view, wraps them in an
 * AboutPlatformBinding, fills in the server URL and port from the connection settings, and decides
 * whether the web service button is shown. The platform version is shown at once from stored
 * preferences when available; otherwise a request is started whose result goes to a
 * GatewayFieldUpdater on the main thread. Outside local mode it also loads the gateway controller
 * info into the house view model's gateControllerInfo and observes it with this activity as
 * lifecycle owner. Local mode depends on isUsingSlApi, which is read from the intent at the very
 * start of createContentView, so isLocalMode must not be relied on before that read.
 */
package org.cyberix.android.app.smart_home.ui.activity.settings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.AboutPlatformBinding
import app.ui.binding.ServerStatusBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import controller.AboutPlatformController
import app.dispatch5.DelegatingConsumer
import errorconsumers.LiveDataErrorConsumer
import io.reactivex.internal.functions.Functions
import app.gateway.GatewayFieldUpdater
import app.gateway.ServiceLinkClickListener
import logging.Logger
import app.model.SerialModel
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import observers.ConsumerObserver
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.net.ApiServiceClient
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import config.AppSettings
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable as PresentValue
import app.text2.Utils
import androidx.viewbinding.ViewBindings

open class AboutPlatformActivity : SmartHomeBaseActivity(), ScreenActions {

    /**
     * Stays false until createContentView reads the "is_using_sl_api" extra; until then
     * isLocalMode reflects only LocalApiState.
     */
    @JvmField
    var isUsingSlApi = false

    /**
     * Assigned only on the non-local path of createContentView; stays null in local mode.
     */
    @JvmField
    var controllerInfoCallback: GatewayFieldUpdater? = null

    private val platformVersionDisposables = CompositeDisposable()

    final override fun provideBindingView(): View {
        isUsingSlApi = intent.getBooleanExtra("is_using_sl_api", false)
        // Only ever set from stored preferences; when a version request is started instead, it
        // stays null and this method does not fill the version item itself.
        var platformVersion: String? = null
        val view = layoutInflater.inflate(R.layout.activity_about_platform, null, false)
        // missingId is advanced before each lookup, so the exception at the end names the first
        // required view that is absent.
        var missingId = R.id.controllerPort
        val controllerPort = ViewBindings.findChildViewById(view, R.id.controllerPort) as CyberixListItem?
        if (controllerPort != null) {
            missingId = R.id.controllerPortSsl
            val controllerPortSsl = ViewBindings.findChildViewById(view, R.id.controllerPortSsl) as CyberixListItem?
            if (controllerPortSsl != null) {
                missingId = R.id.controllerUrl
                val controllerUrl = ViewBindings.findChildViewById(view, R.id.controllerUrl) as CyberixListItem?
                if (controllerUrl != null) {
                    missingId = R.id.hubInfo
                    val hubInfo = ViewBindings.findChildViewById(view, R.id.hubInfo) as LinearLayout?
                    if (hubInfo != null) {
                        missingId = R.id.platformVersion
                        val platformVersionItem =
                            ViewBindings.findChildViewById(view, R.id.platformVersion) as CyberixListItem?
                        if (platformVersionItem != null) {
                            missingId = R.id.serverAvailability
                            val serverAvailability = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                            if (serverAvailability != null) {
                                ServerStatusBinding.bind(serverAvailability)
                                missingId = R.id.serverPort
                                val serverPort = ViewBindings.findChildViewById(view, R.id.serverPort) as CyberixListItem?
                                if (serverPort != null) {
                                    missingId = R.id.serverUrl
                                    val serverUrl = ViewBindings.findChildViewById(view, R.id.serverUrl) as CyberixListItem?
                                    if (serverUrl != null) {
                                        missingId = R.id.toolbar
                                        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                                        if (toolbarView != null) {
                                            val toolbarContainer = ToolbarBinding.bind(toolbarView)
                                            missingId = R.id.webServiceButton
                                            val webServiceButton =
                                                ViewBindings.findChildViewById(view, R.id.webServiceButton) as LinearLayout?
                                            if (webServiceButton != null) {
                                                val root = view as ConstraintLayout
                                                // All looked-up views are passed in together; the
                                                // dispatcher built from this binding is the single
                                                // target for the click listeners and hint setup
                                                // below.
                                                val binding = AboutPlatformBinding(
                                                    root, controllerPort, controllerPortSsl, controllerUrl, hubInfo,
                                                    platformVersionItem, serverPort, serverUrl, toolbarContainer,
                                                    webServiceButton
                                                )
                                                val actions = AboutPlatformController(binding, this)
                                                (toolbarContainer.backButton as CyberixIconButton).setOnClickListener(
                                                    { finish() }
                                                )
                                                (toolbarContainer.title as TextView).setText(R.string.about_platform)

                                                // LOCAL_ONLY connection mode always uses the local
                                                // server URL, whatever the intent extra says; only
                                                // in other modes does isUsingSlApi choose between
                                                // the server URL and the user server URL.
                                                val deviceParams = SslSocketFactoryProvider.deviceSettings
                                                val uri = if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
                                                    Uri.parse(deviceParams.getLocalServerUrl())
                                                } else if (isUsingSlApi) {
                                                    Uri.parse(deviceParams.getServerUrl())
                                                } else {
                                                    Uri.parse(deviceParams.getUserServerUrl())
                                                }
                                                val host = Utils.concat3(
                                                    if (uri.scheme != null && uri.scheme == "https") "https" else "http",
                                                    "://",
                                                    uri.host
                                                )
                                                // Uri.getPort returns -1 when the URL has no
                                                // explicit port, so the default for the shown scheme
                                                // is used: 443 for https and 80 otherwise. With an
                                                // explicit port 8443 the text is "8443"; with plain
                                                // http and no port it is "80".
                                                val port = (if (uri.port == -1) {
                                                    (if (uri.scheme != null && uri.scheme == "https") "https" else "http").let {
                                                        if (it == "https") 443 else 80
                                                    }
                                                } else {
                                                    uri.port
                                                }).toString()
                                                actions.setupHintItem(host, serverUrl)
                                                actions.setupHintItem(port, serverPort)

                                                val absent = AbsentValue
                                                // PresentValue in local mode and the absent marker
                                                // otherwise, so hubInfo is visible only outside
                                                // local mode.
                                                val hubState: Any = if (isLocalMode()) PresentValue(HouseStateLocal) else absent
                                                hubInfo.visibility = if (hubState === absent) View.VISIBLE else View.GONE

                                                // Stays null unless local mode is on and the center
                                                // type is SH_130_PRO or SH_131_PRO; a null url hides
                                                // the button and installs no click listener.
                                                var url: String? = null
                                                if (isLocalMode()) {
                                                    val localPlatformVersion = SslSocketFactoryProvider.deviceSettings.getLocalCenterType()
                                                    if (localPlatformVersion == SerialModel.SH_130_PRO || localPlatformVersion == SerialModel.SH_131_PRO) {
                                                        url = SslSocketFactoryProvider.deviceSettings.getServerUrl()
                                                        // An empty URL is turned into null so the single
                                                        // null check below hides the button for both cases.
                                                        if (url.isNullOrEmpty()) {
                                                            Logger.log.warn("Failed to enable web button, url is null or empty")
                                                            url = null
                                                        }
                                                    }
                                                }
                                                webServiceButton.visibility = if (url != null) View.VISIBLE else View.GONE
                                                url?.let {
                                                    webServiceButton.setOnClickListener(
                                                        ServiceLinkClickListener(
                                                            actions,
                                                            it,
                                                            1
                                                        )
                                                    )
                                                }

                                                // Created on every call, but handed to a request
                                                // only when no stored version exists.
                                                val versionUpdater = GatewayFieldUpdater(actions, 0)
                                                val appGlobalContext = ApplicationSmartHome.instance
                                                appGlobalContext.getSharedPreferences("auth", 0)
                                                appGlobalContext.getSharedPreferences("firebase", 0)
                                                appGlobalContext.getSharedPreferences("huawei", 0)
                                                val appSettings = appGlobalContext.getSharedPreferences("showcase", 0)
                                                appGlobalContext.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                                                // Local and cloud versions are stored under separate
                                                // keys, so switching modes never shows the other
                                                // mode's version; a missing key yields the empty
                                                // default and leads to a fetch.
                                                val storedVersion = if (isLocalMode()) {
                                                    appSettings.getString("platform_version_string_sl", "")
                                                } else {
                                                    appSettings.getString("platform_version_string_cloud", "")
                                                }
                                                if (!storedVersion.isNullOrEmpty()) {
                                                    platformVersion = storedVersion
                                                } else {
                                                    // Both branches subscribe on the io scheduler and
                                                    // observe on the main thread, so the callback always
                                                    // updates views on the UI thread.
                                                    val platformVersionCallback = PlatformVersionObserver(versionUpdater)
                                                    platformVersionDisposables.add(platformVersionCallback)
                                                    if (isLocalMode()) {
                                                        getRepository()
                                                        Logger.log.debug("getPlatformVersion LocalServer")
                                                        // Local mode uses a fresh ApiServiceClient rather
                                                        // than the house view model's client used for the
                                                        // cloud.
                                                        ApiServiceClient(2)
                                                            .getPlatformVersion2()
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(platformVersionCallback)
                                                    } else {
                                                        val viewModel = houseViewModel
                                                        Logger.log.debug("getPlatformVersion")
                                                        viewModel.getApiClient()
                                                            .getPlatformVersion2()
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(platformVersionCallback)
                                                    }
                                                }
                                                // Fills the item only on the stored-version path; a
                                                // fetched version arrives later through
                                                // platformVersionCallback.
                                                platformVersion?.let {
                                                    actions.setupHintItem(it, platformVersionItem)
                                                }

                                                // Same rule as hubState: controller data is loaded
                                                // only outside local mode.
                                                val controllerState: Any = if (isLocalMode()) PresentValue(HouseStateLocal) else absent
                                                if (controllerState === absent) {
                                                    controllerInfoCallback = GatewayFieldUpdater(actions, 1)
                                                    val log = Logger.log
                                                    log.info("Start loading controller data")
                                                    val viewModel = houseViewModel
                                                    log.debug("load gateControllerInfo")
                                                    val request = viewModel.getApiClient()
                                                        .getGateControllerInfo2()
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                    // The view model's gateControllerInfo is the single
                                                    // target for both results, so the observer below
                                                    // sees success and error alike.
                                                    val gateControllerInfo = viewModel.gateControllerInfo
                                                    val onSuccess = DelegatingConsumer(gateControllerInfo, 1)
                                                    val onError = LiveDataErrorConsumer(gateControllerInfo)
                                                    // The request starts as soon as it is subscribed; no
                                                    // disposable is kept here, so the request is not
                                                    // cancelled with the activity.
                                                    request.subscribe(ConsumerObserver(onSuccess, onError, Functions.EMPTY_ACTION))
                                                    // Bound to this activity's lifecycle, so updates
                                                    // stop arriving once it is destroyed.
                                                    houseViewModel.gateControllerInfo.observe(this, GateControllerInfoObserver(this))
                                                }
                                                return root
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
        // Reached only when one of the nested lookups fails.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Only logs; the shown values are not reloaded when the server becomes reachable again.
     */
    final override fun onServerRestored() {
        Logger.log.info("onServerAvailable")
    }

    override fun onDestroy() {
        platformVersionDisposables.clear()
        super.onDestroy()
    }

    final override fun getScreenConfig(): ScreenConfig = ScreenConfig(R.color.bg, R.color.bg, true, true)

    /**
     * True when either the global local API state is enabled or the intent asked for the SL API;
     * both hub and controller visibility and the version source depend on it.
     */
    fun isLocalMode(): Boolean = AppSettings.isLocalCenter() || isUsingSlApi
}
