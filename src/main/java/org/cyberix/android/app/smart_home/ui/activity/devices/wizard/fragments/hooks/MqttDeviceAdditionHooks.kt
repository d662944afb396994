/*
 * Adds an MQTT device by provisioning it over Wi-Fi, and implements AssociationController so the
 * wizard fragment can start, retry, cancel and time out the flow. finish() subscribes four
 * view-model LiveData streams and starts the Wi-Fi step. Each handler acts only when stage holds
 * its expected value, then moves stage on and starts the next asynchronous step, so events that
 * arrive early, late or twice are ignored. A Hello from the device leads to a protobuf Config with
 * Wi-Fi and broker credentials, then to rejoining the phone's Wi-Fi and registering the device on
 * the hub through connectDevice. Every failure goes through onWifiError, which returns stage to
 * IDLE, releases subscriptions and restarts the fragment flow.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import timber.log.Timber
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import androidx.lifecycle.ViewModelProvider
import app.smarthome.mapping.AssociationController
import com.google.protobuf.ByteString
import app.home2.HomeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceError
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel as DeviceViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.iot.protocol.Config
import org.cyberix.iot.protocol.Hello
import provision.WifiConnectRequest
import app.dispatch5.WifiProvisionViewModel
import app.resource.Resource
import app.resource.ResourceStatus
import app.util3.logWifiError

/**
 * Hooks for the MQTT device addition flow.
 *
 * Stages:
 *   IDLE → finish() observes the view model and starts the flow (WAITING_MQTT)
 *   WAITING_MQTT → MQTT config loaded, connect to the device access point (CONNECTING_AP)
 *   CONNECTING_AP → device Hello received, send Wi-Fi and broker settings (CONFIG_SENDING)
 *   CONFIG_SENDING → config sent, return to the original Wi-Fi (RECONNECTING)
 *   RECONNECTING → reset() registers the device (REGISTERING)
 *   REGISTERING → registration confirmed, status is polled (POLLING)
 */
class MqttDeviceAdditionHooks(val fragment: DeviceProcessAddingFragment) : AssociationController {

    /**
     * Current step of the state machine; every handler checks it first, only IDLE lets finish()
     * begin a run, and onWifiError is the only way back to IDLE.
     */
    var stage: WifiStage = WifiStage.IDLE
    /**
     * Node id written into the Config sent to the device; getAssociationState falls back to it
     * when the fragment arguments have no device_id.
     */
    var savedDeviceId: String = ""
    /**
     * Set on the first successful registration status; after that, later success events and
     * registerDevice calls do nothing, and nothing in this class clears it.
     */
    var stopped = false
    /**
     * SSID the phone reported when the flow left WAITING_MQTT; reconnectToOriginWifi uses it to
     * choose the network to rejoin.
     */
    var originSsid: String = ""
    /**
     * Hello from the device; registerDevice takes the device name and MAC from it, and reset()
     * registers only once it is non-null.
     */
    var helloMessage: Hello? = null
    /**
     * Subscriptions from connectDevice, connectWifi and connectToNetwork; cleanupWifiResources
     * disposes and nulls all three.
     */
    private var mqttDisposable: Disposable? = null
    private var wifiDisposable: Disposable? = null
    var extraDisposable: Disposable? = null
    /**
     * Zeroed by finish() and incremented on each registration attempt.
     */
    var attemptCount = 0

    /**
     * A run moves through these values in declaration order; any error sends it back to IDLE.
     */
    enum class WifiStage {
        IDLE, WAITING_MQTT, CONNECTING_AP, CONFIG_SENDING, RECONNECTING, REGISTERING, POLLING
    }

    /**
     * Uses the literal mqtt when the fragment has no hub id.
     */
    override fun getDeviceName(): String = fragment.getHubId().ifEmpty { "mqtt" }
    /**
     * Resolves the device id by priority: the device_id argument, then savedDeviceId, then
     * CAMERA_DEVICE_ID, then the node id of the loaded MqttConfig, else an empty string. Once
     * onDeviceDiscovered writes device_id, the first branch always wins.
     */
    override fun getAssociationState(): String {
        val deviceId = fragment.arguments?.getString("device_id", "") ?: ""
        if (deviceId.isNotEmpty()) return deviceId
        if (savedDeviceId.isNotEmpty()) return savedDeviceId
        val cameraId = fragment.arguments?.getString("CAMERA_DEVICE_ID", "") ?: ""
        if (cameraId.isNotEmpty()) return cameraId
        // The nullable cast yields null when no config is loaded; a non-null value of another type
        // throws ClassCastException.
        val mqttConfig = fragment.getDeviceViewModel().configSubject.value?.data as MqttConfig?
        return mqttConfig?.generatedNodeId ?: ""
    }
    override fun getRetryCount(): Int = 0
    override fun getSubState(): String = fragment.getHubId()
    override fun isCancelled(): Boolean = fragment.cancelled
    override fun stop() {}
    /**
     * Second way into registration, for a run that sent the config and pointed the phone back at
     * its own Wi-Fi instead of registering at once; at any other stage it does nothing.
     */
    override fun reset() {
        if (stage == WifiStage.RECONNECTING && helloMessage != null) registerDevice()
    }

    /**
     * Starts a run only from IDLE, so calls made while a run is active are ignored.
     */
    override fun finish() {
        if (stage != WifiStage.IDLE) return
        stage = WifiStage.WAITING_MQTT
        attemptCount = 0
        val host = fragment
        host.showConnectingTitle()
        val deviceNetwork = host.arguments?.getParcelable<Network>("DEVICE_NETWORK_KEY")
        val configValue = getDeviceViewModel().configSubject.value
        // The device counts as already set up only when the arguments carry its Network and the
        // current config resource is a successful MqttConfig with isConfigured set; in that case
        // view-model state is kept and no connectWifi is issued.
        val alreadyConfigured = deviceNetwork != null
                && configValue != null
                && configValue.isSuccess
                && (configValue.data as MqttConfig?)?.isConfigured == true

        if (!alreadyConfigured) {
            getDeviceViewModel().clearState()
        }
        // Observers follow the fragment's view lifecycle. LiveData hands its latest value to a new
        // observer, but the stage checks drop such values unless the run is at that handler's
        // step.
        getDeviceViewModel().errorSubject.observe(host.viewLifecycleOwner) { onWifiFlowError(it) }
        getDeviceViewModel().statusSubject.observe(host.viewLifecycleOwner) { onDeviceCheckStatus(it) }
        getDeviceViewModel().wifiScanSubject.observe(host.viewLifecycleOwner) { onDeviceDiscovered(it) }
        getDeviceViewModel().configSubject.observe(host.viewLifecycleOwner) { onConfigSent(it) }

        if (!alreadyConfigured) {
            // The SSID argument depends on isIrcFlow; the subscription is kept so
            // cleanupWifiResources can dispose it.
            val curSsid = if (isIrcFlow()) "SW-IRC" else "device"
            wifiDisposable = getDeviceViewModel().connectWifi(host.getHubId(), curSsid)
        }
    }

    // ---- WiFi FSM handlers ----

    private fun onWifiFlowError(event: Any?) {
        // Non-Resource events are dropped; a SUCCESS moves the run from WAITING_MQTT to
        // CONNECTING_AP.
        val e = event as? Resource<*> ?: return
        if (stage != WifiStage.WAITING_MQTT) return
        if (e.status == ResourceStatus.SUCCESS) {
            stage = WifiStage.CONNECTING_AP

            // Save current wifi SSID for later restore
            val wifiInfo = (fragment.requireContext().getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
            // Captured before switching to the device network, so it still names the network the
            // phone was on.
            originSsid = wifiInfo?.ssid ?: ""

            val host = fragment
            val deviceSsid = host.arguments?.getString("WIFI_DEVICE_SSID_KEY", "") ?: ""
            val deviceNetwork = host.arguments?.getParcelable<Network>("DEVICE_NETWORK_KEY")
            val devicePwd: String = host.arguments?.getString("WIFI_DEVICE_PWD_KEY", "") ?: ""

            // Three cases: no Network and no SSID fails; an SSID without a Network joins the
            // device network through wifiHelper and starts connect attempts on the Network it
            // emits; a Network from the arguments is used directly.
            when {
                deviceNetwork == null && deviceSsid.isEmpty() -> {
                    onWifiError("CONNECT_EMPTY_SSID")
                }
                deviceNetwork == null -> {
                    val context = host.requireContext()
                    val wifiHelper = getDeviceViewModel().wifiHelper
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val request = WifiConnectRequest()
                    request.ssid = deviceSsid
                    request.password = devicePwd
                    // Disposing extraDisposable runs doOnDispose, which cancels the pending
                    // network request; a failed join goes to onWifiError.
                    extraDisposable = wifiHelper.connectToNetwork(context, request, devicePwd)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose { wifiHelper.cancelPendingWifiRequest(manager) }
                        .subscribe(
                            { getDeviceViewModel().startConnectAttempts(context, it) },
                            { onWifiError("CONNECT_TO_DEVICE_ERROR") }
                        )
                }
                else -> {
                    getDeviceViewModel().startConnectAttempts(fragment.requireContext(), deviceNetwork)
                }
            }
        } else if (e.status == ResourceStatus.ERROR) {
            // Statuses other than SUCCESS and ERROR leave the stage unchanged.
            onWifiError("MQTT_CONFIG_ERROR")
        }
    }

    private fun onDeviceDiscovered(event: Any?) {
        val resource = event as? Resource<*>
        if (stage != WifiStage.CONNECTING_AP) return
        val status = resource?.status
        val data = resource?.data
        if (status == ResourceStatus.SUCCESS && data != null) {
            helloMessage = data as Hello
            // Stage moves before the Config is built, so a failure inside the try still ends in
            // onWifiError and a return to IDLE.
            stage = WifiStage.CONFIG_SENDING
            fragment.showConnectingTitle()

            try {
                val host = fragment
                val wifiSsid = host.arguments?.getString("WIFI_SSID_CONFIG_KEY", "") ?: ""
                val wifiPwd = host.arguments?.getString("WIFI_PWD_CONFIG_KEY", "") ?: ""
                val mqttConfig = getDeviceViewModel().configSubject.value?.data as MqttConfig?
                if (wifiSsid.isEmpty() || mqttConfig == null) {
                    onWifiError("BUILD_CONFIG_DATA_ERROR")
                } else {
                    // A null generatedNodeId throws here and the catch turns it into
                    // BUILD_CONFIG_ERROR; an empty one gets its own code.
                    val nodeId = mqttConfig.generatedNodeId!!
                    if (nodeId.isEmpty()) {
                        onWifiError("BUILD_CONFIG_EMPTY_NODE_ID")
                    } else {
                        // Payload holds the home SSID as UTF-8 bytes, name the broker URL, address
                        // and password the broker login and password, and secret the Wi-Fi
                        // password only when one is given.
                        val builder = Config.newBuilder()
                        builder.setPayload(ByteString.copyFromUtf8(wifiSsid))
                        builder.setNodeId(nodeId)
                        builder.setName(mqttConfig.brokerURL)
                        builder.setAddress(mqttConfig.generatedBrokerLogin)
                        builder.setPassword(mqttConfig.generatedBrokerPassword)
                        if (wifiPwd.isNotEmpty()) builder.setSecret(wifiPwd)
                        // Kept in both savedDeviceId and the device_id argument, so
                        // getAssociationState returns this id from now on.
                        savedDeviceId = nodeId
                        fragment.requireArguments().putString("device_id", nodeId)
                        getDeviceViewModel().sendConfig(builder.build())
                    }
                }
            } catch (e: Exception) {
                onWifiError("BUILD_CONFIG_ERROR")
            }
        } else if (status == ResourceStatus.ERROR) {
            onWifiError("DEVICE_DISCOVER_ERROR")
        }
    }

    /**
     * After the device accepts the config, the device connection is cancelled. The run then either
     * registers at once, when the wizard reports the server available, or first rejoins the
     * phone's own Wi-Fi.
     */
    private fun onConfigSent(event: Any?) {
        val resource = event as? Resource<*>
        if (stage != WifiStage.CONFIG_SENDING) return
        if (resource?.status == ResourceStatus.SUCCESS) {
            stage = WifiStage.RECONNECTING
            getDeviceViewModel().cancelConnection()

            if (isWizardFlagSet) {
                registerDevice()
            } else {
                // Wait for RECONNECTING stage — reset() will trigger registration
                logWifiError(fragment.requireContext(), "START_CONNECTING_TO_ORIGIN_WIFI")
                reconnectToOriginWifi()
            }
        } else if (resource?.status == ResourceStatus.ERROR) {
            onWifiError("DEVICE_CONFIG_ERROR")
        }
    }

    /**
     * Reached only after registerDevice set REGISTERING; the first success moves to POLLING and
     * calls setBusy(false), which asks the fragment for operation status or setup.
     */
    private fun onDeviceCheckStatus(event: Any?) {
        if (stage != WifiStage.REGISTERING) return
        val resource = event as? Resource<*> ?: return
        if (resource.isSuccess) {
            // Stops a second success event from repeating the hand-off.
            if (stopped) return
            stopped = true
            stage = WifiStage.POLLING
            getDeviceViewModel().cancelConnection()
            setBusy(false)
            fragment.scrollHelper?.dispose()
        } else if (resource.isError) {
            onWifiError("DEVICE_PAIRING_ERROR")
        }
    }

    // ---- WiFi reconnect ----

    private fun reconnectToOriginWifi() {
        // Adds a WifiConfiguration with the SSID, plus the home Wi-Fi password when rejoining the
        // home SSID, and enables it with disableOthers true.
        // An origin SSID with the given prefix is replaced by the home SSID from the arguments. If
        // addNetwork returns -1, nothing is enabled.
        val mgr = fragment.requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val host = fragment
        val ssid = host.arguments?.getString("WIFI_SSID_CONFIG_KEY", "") ?: ""
        val originSsid = this.originSsid
        val toAdd = if (originSsid.removeSurrounding("\"").startsWith("CYBERIX")) "\"$ssid\"" else originSsid
        val cfg = WifiConfiguration()
        cfg.SSID = toAdd
        val pwd = host.arguments?.getString("WIFI_PWD_CONFIG_KEY", "") ?: ""
        if (pwd.isNotEmpty() && toAdd.removeSurrounding("\"") == ssid) cfg.preSharedKey = "\"$pwd\""
        val netId = mgr.addNetwork(cfg)
        if (netId != -1) mgr.enableNetwork(netId, true)
    }

    // ---- MQTT ----

    fun registerDevice() {
        // Does nothing once registration has succeeded; a missing Hello or MqttConfig ends the run
        // through onWifiError.
        if (stopped) return
        val hello = helloMessage
        if (hello == null) {
            onWifiError("DEVICE_HELLO_NULL")
            return
        }
        val mqttConfig = getDeviceViewModel().configSubject.value?.data as MqttConfig?
        if (mqttConfig == null) {
            onWifiError("MQTT_CONFIG_NULL")
            return
        }

        stage = WifiStage.REGISTERING
        val host = fragment
        host.showConnectingTitle()
        attemptCount++

        val homeVM = (host.requireActivity() as? WizardActivity)?.houseViewModel
                ?: ViewModelProvider(host).get(HomeViewModel::class)
        // The proxy tag is chosen when the hub id matches the id of one of the house controllers.
        val isProxy = homeVM.house.controllers.any { it.id == host.getHubId() }
        val deviceTag = if (isProxy) "CYBERIX_MQTT_PROXY_DEVICE" else "CYBERIX_MQTT_DEVICE"

        // Combines the Hello name and MAC with the generated broker credentials and node id; the
        // last field is a fresh operation id.
        val device = MqttDeviceInfo(
            hello.deviceName,
            mqttConfig.generatedBrokerLogin,
            mqttConfig.generatedBrokerPassword,
            mqttConfig.generatedNodeId,
            hello.mac,
            deviceTag,
            SslSocketFactoryProvider.createAddingOperationId()
        )
        // Kept so cleanupWifiResources can dispose the registration call.
        mqttDisposable = getDeviceViewModel().connectDevice(host.getHubId(), device)
    }

    // ---- AssociationController ----

    override fun startInterview() {
        // Asks the fragment to retry, then drops every subscription and pending Wi-Fi request;
        // stage is not reset here.
        fragment.onRetry()
        cleanupWifiResources()
    }

    override fun isInterviewing(): Boolean = false
    override fun isReady(): Boolean = false
    override fun isDeviceSupported(device: Device): Boolean = false
    override fun selectDevice(device: Device) {}
    override fun setDeviceName(controllerId: String) {}

    override fun cancelInterview() { fragment.onCancelClicked() }

    /**
     * Error, timeout, interview-error and interview-not-started messages all restart the fragment
     * flow; other messages leave the flow alone.
     */
    override fun onAssociationMessage(message: DeviceAssociationMessage) {
        if (message.isError || message.isTimeout) {
            fragment.restartFromStage()
        } else if (message.isInterviewError || message.isInterviewNotStarted) {
            fragment.restartFromStage()
        } else {
            Timber.w("MQTT hooks: unhandled DelegateToParent: %s", message.associationState)
        }
    }

    /**
     * Stage timeout: shows the add-device error, records TIMEOUT, cancels the fragment process
     * and, when a hub id is known, asks the delegate to cancel the addition on that hub.
     */
    override fun abort() {
        Timber.w("MQTT hooks: stage timeout at controller=%s device=%s",
            fragment.getHubId(), getAssociationState())
        reportAddDeviceError(fragment.requireContext())
        logWifiError(fragment.requireContext(), "TIMEOUT")
        fragment.cancelProcess()
        if (fragment.getHubId().isNotEmpty()) {
            fragment.deviceManager.cancelAddDevice(fragment.getHubId())
        }
    }

    override fun retry() {}

    override fun start() {
        fragment.onRestartClicked()
    }

    /**
     * In IDLE or POLLING it asks the fragment for operation status when deviceSettings is enabled,
     * otherwise for setup with the hub id and association state, and both callbacks call
     * setBusy(false). At any other stage, true fails the run with WIFI_FLOW_TIMEOUT and false is
     * ignored.
     */
    override fun setBusy(value: Boolean) {
        if (stage == WifiStage.IDLE || stage == WifiStage.POLLING) {
            if (SslSocketFactoryProvider.deviceSettings.isEnabled) {
                fragment.requestOperationStatus({ setBusy(false) }, { setBusy(false) })
            } else {
                val hubId = fragment.getHubId()
                val state = getAssociationState()
                // Setup needs both a hub id and a device id; without them onSetupFailed is
                // reported only when value is true.
                if (hubId.isEmpty() || state.isEmpty()) {
                    if (value) fragment.onSetupFailed()
                } else {
                    fragment.requestSetup(hubId, state,
                        { setBusy(false) },
                        { setBusy(false) }
                    )
                }
            }
        } else {
            if (value) onWifiError("WIFI_FLOW_TIMEOUT")
        }
    }

    // ---- AssociationController: error ----

    override fun getProgress(): Int = if (isIrcFlow()) R.id.toIrcAdded else R.id.toEndSetup

    /**
     * Receives an error code, shows the add-device error and acknowledges the operation on the
     * wizard view model.
     */
    override fun setProgress(errorCode: Int) {
        Timber.w("MQTT hooks: error %d", errorCode)
        reportAddDeviceError(fragment.requireContext())
        getWizardViewModel().ackOperation()
    }

    // ---- cleanup ----

    private fun cleanupWifiResources() {
        // Each subscription is nulled after disposal, so a second call does nothing extra;
        // disposing extraDisposable also cancels its Wi-Fi request through doOnDispose.
        wifiDisposable?.dispose()
        wifiDisposable = null
        mqttDisposable?.dispose()
        mqttDisposable = null
        extraDisposable?.dispose()
        extraDisposable = null
        // Wrapped because requireContext throws IllegalStateException once the fragment is
        // detached, and cleanup runs on the error path.
        try {
            getDeviceViewModel().cancelConnection()
            val cm = fragment.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            getDeviceViewModel().wifiHelper.cancelPendingWifiRequest(cm)
        } catch (e: Exception) {
            Timber.w(e, "cleanupWifiResources")
        }
    }

    // ---- accessors ----

    private fun getWizardViewModel(): DeviceViewModel {
        // Taken from WizardActivity when hosted there; otherwise a separate fragment-scoped
        // instance is created.
        return (fragment.requireActivity() as? WizardActivity)?.deviceViewModel
            ?: ViewModelProvider(fragment).get(DeviceViewModel::class)
    }

    /**
     * Returns the WifiProvisionViewModel behind all provisioning streams, with the same
     * activity-then-fragment fallback.
     */
    private fun getDeviceViewModel(): WifiProvisionViewModel {
        return (fragment.requireActivity() as? WizardActivity)?.getPlatformViewModel()
            ?: ViewModelProvider(fragment).get(WifiProvisionViewModel::class)
    }

    /**
     * True only for wizard type 3 with deviceSettings enabled; it picks the connectWifi SSID and
     * the final destination id.
     */
    private fun isIrcFlow(): Boolean {
        val host = fragment
        return (host.requireActivity() as? WizardActivity)?.wizardType == 3
                && SslSocketFactoryProvider.deviceSettings.isEnabled
    }

    /**
     * Decides whether registration starts right after the config is delivered or waits for
     * reset().
     */
    val isWizardFlagSet: Boolean
        get() = (fragment.requireActivity() as? WizardActivity)?.serverAvailable == true

    /**
     * Drops to IDLE first, so the stage checks ignore late events from this run. It then releases
     * resources, shows and records the error code, acknowledges the operation and restarts the
     * fragment flow.
     */
    fun onWifiError(errorCode: String) {
        Timber.w("MQTT wifi flow error: %s", errorCode)
        stage = WifiStage.IDLE
        cleanupWifiResources()
        val host = fragment
        reportAddDeviceError(host.requireContext())
        logWifiError(host.requireContext(), errorCode)
        getWizardViewModel().ackOperation()
        host.restartFromStage()
    }
}
