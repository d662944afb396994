/*
 * Drives adding a smart speaker through the association controller contract, taking one of two
 * paths chosen from the fragment's arguments. On the Wi-Fi path, finish moves WifiStage from IDLE
 * to WAITING_MQTT, requests an MQTT config unless one is cached, and observes view-model LiveData.
 * A successful config while RECONNECTING calls registerDevice, which builds MqttDeviceInfo from
 * the device hello and the config. Every Wi-Fi failure goes through failWifiFlow, which resets the
 * stage to IDLE, releases subscriptions and restarts the flow. On the direct path, setBusy
 * requests operation status or setup state and passes each response to HooksCallback.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import android.net.ConnectivityManager
import android.net.Network
import app.smarthome.mapping.AssociationController
import io.reactivex.disposables.Disposable
import timber.log.Timber
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceError
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo
import app.resource.Resource
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.iot.protocol.Hello
import app.util3.logWifiError

/**
 * Holds per-attempt state that the LiveData observers and the registration step share; every
 * outcome is pushed back to the fragment through its restart, mark-started and alert calls.
 */
class SmartSpeakerDeviceAdditionHooks(
    @JvmField
    val fragment: DeviceProcessAddingFragment
) : AssociationController {

    /**
     * Only IDLE and POLLING let setBusy fall through to status requests. Only REGISTERING stops
     * the device-list observer from adopting a node id.
     */
    enum class WifiStage { IDLE, WAITING_MQTT, CONNECTING_AP, CONFIG_SENDING, POLLING, RECONNECTING, REGISTERING }

    override fun stop() {}

    /**
     * Node id adopted from the first listed device; associationState falls back to it after
     * device_id, and once it is set the list observer stops adopting.
     */
    internal var deviceId = ""

    private var hello: Hello? = null
    private var device: Device? = null
    internal var cancelled: Boolean = false
    private var deviceSubscription: Disposable? = null
    private var mqttSubscription: Disposable? = null
    internal var controllerSubscription: Disposable? = null
    private var wifiStage = WifiStage.IDLE

    /** The stage and the speaker's hello under the names the Wi-Fi step handlers (WifiStageHandler2) use. */
    internal var stage: WifiStage
        get() = wifiStage
        set(value) { wifiStage = value }
    internal var helloMessage: Hello?
        get() = hello
        set(value) { hello = value }

    /** The phone's Wi-Fi when the flow went to the speaker's access point; the flow returns to it. */
    internal var originSsid = ""

    // ── AssociationController interface ──

    override fun getSubState(): String = fragment.getHubId()
    override fun getRetryCount(): Int = 0
    override fun getProgress(): Int = R.id.toEndSetup
    override fun onError(code: Int) {
        Timber.w("Speaker hooks: error %d", code)
        reportAddDeviceError(fragment.requireContext())
        // Copied into a local so the null check holds for the call, since a mutable property
        // cannot be smart-cast.
        val device = device
        if (device != null) {
            fragment.deviceManager.startRemoveDevice(device, null, null)
        } else {
            Timber.w("Speaker hooks: device not set, skip removeMqttDevice")
        }
        // The operation is acknowledged whether or not a selected device was sent for removal.
        fragment.deviceManager.ackOperation()
    }
    override fun selectDevice(device: Device) { this.device = device }
    override fun setDeviceName(controllerId: String) {}
    override fun setBusy(enable: Boolean) {
        // While the Wi-Fi flow is in WAITING_MQTT, RECONNECTING or REGISTERING, a busy request
        // counts as a timeout of that stage. A non-busy request is dropped, so no status request
        // overlaps the Wi-Fi steps.
        if (isWifiDeviceAdding() && wifiStage != WifiStage.IDLE && wifiStage != WifiStage.POLLING) {
            if (enable) failWifiFlow("WIFI_FLOW_TIMEOUT")
            return
        }
        // Both branches pass enable as the callback's notifyOnFailure, so only busy calls restart
        // the stage on a failed or offline response. With device settings available, only
        // operation status is requested; otherwise setup state for hubId and associationState is
        // requested.
        if (SslSocketFactoryProvider.deviceSettings.isAvailable()) {
            fragment.requestOperationStatus(
                { if (enable) fragment.restartFromStage() },
                ::HooksCallback.invoke(enable, this)
            )
        } else {
            fragment.requestSetup(
                fragment.getHubId(), associationState,
                ::HooksCallback.invoke(enable, this),
                ::HooksCallback.invoke(enable, this)
            )
        }
    }
    override fun startInterview() { fragment.onRetry(); cleanupWifiResources() }
    override fun cancelInterview() {
        fragment.onCancelClicked()
    }
    override fun reset() {
        // Resumes registration only while the Wi-Fi path waits in RECONNECTING with a known hello;
        // in every other case reset does nothing.
        if (isWifiDeviceAdding() && wifiStage == WifiStage.RECONNECTING && hello != null) {
            registerDevice()
        }
    }
    override fun isInterviewing(): Boolean = false
    override fun isDeviceSupported(device: Device): Boolean = false
    override fun onAssociationMessage(message: DeviceAssociationMessage) {
        if (message.isError() || message.isTimeout()) {
            fragment.restartFromStage()
        } else {
            Timber.w("Speaker hooks: unhandled DelegateToParent: %s", message.associationState)
        }
    }
    /**
     * True exactly when the arguments do not select the Wi-Fi path.
     */
    override fun isReady(): Boolean = !isWifiDeviceAdding()
    override fun isCancelled(): Boolean = fragment.isCancelled

    override fun getDeviceName(): String =
        fragment.getHubId().ifEmpty { "speaker" }

    override fun getAssociationState(): String {
        run {
            // Lookup order is the device_id argument, then the adopted deviceId, then
            // CAMERA_DEVICE_ID; missing arguments give an empty string. For example, an empty
            // device_id with deviceId "n1" yields "n1".
            val a = fragment.arguments ?: return ""
            return a.getString("device_id", "").ifEmpty { deviceId }
                .ifEmpty { a.getString("CAMERA_DEVICE_ID", "") }
        }
    }

    override fun retry() {}

    override fun abort() {}

    override fun start() { fragment.onRestartClicked() }

    override fun finish() {
        if (isWifiDeviceAdding()) {
            // guard: already in WiFi adding flow
            if (wifiStage != WifiStage.IDLE) return
            wifiStage = WifiStage.WAITING_MQTT
            fragment.showConnectingTitle()

            val a = fragment.arguments
            val network = a?.getParcelable<Network>("DEVICE_NETWORK_KEY")

            // check if mqtt config already exists
            val state = fragment.viewModel.configSubject.value
            // A config counts as cached only when a device network was passed in and the current
            // config state is a successful, configured result. In that case neither a new config
            // request nor device polling starts.
            val hasCachedConfig = network != null && state != null
                    && state.isSuccess() && (state.data as MqttConfig?)?.isConfigured == true

            if (!hasCachedConfig) {
                fragment.viewModel.connectWifi(fragment.getHubId(), "device")
            }

            // observe devices list and mark the flow as started once a device appears
            fragment.viewModel.devices.observe(fragment.viewLifecycleOwner) { resource ->
                if (resource.isSuccess()) {
                    resource.data?.let { list ->
                        if (cancelled || wifiStage == WifiStage.REGISTERING) return@observe
                        val matched = list.firstOrNull()
                        if (matched != null && deviceId.isEmpty()) {
                            deviceId = matched.nodeId ?: ""
                            fragment.markFlowStarted()
                        }
                    }
                }
            }

            // observe connection state for debugging
            fragment.viewModel.connectionState.observe(fragment.viewLifecycleOwner) { conn ->
                Timber.w("Connection state: %s", conn)
            }

            // observe pending actions for debugging
            fragment.viewModel.pendingActions.observe(fragment.viewLifecycleOwner) { pending ->
                Timber.w("Pending actions: %s", pending)
            }

            // observe the config state to trigger registerDevice after config ready
            fragment.viewModel.configSubject.observe(fragment.viewLifecycleOwner) { value ->
                val state = value as Resource<*>
                if (wifiStage == WifiStage.RECONNECTING && state.isSuccess()) {
                    // A successful config triggers registration only in RECONNECTING. An error
                    // fails the flow in WAITING_MQTT, POLLING or REGISTERING, but never in IDLE or
                    // RECONNECTING.
                    registerDevice()
                } else if (state.isError() && wifiStage != WifiStage.IDLE && wifiStage != WifiStage.RECONNECTING) {
                    failWifiFlow("MQTT_CONFIG_ERROR")
                }
            }

            // the speaker's access point: the config leads to joining it, the speaker's hello is
            // answered with the home Wi-Fi and broker account, the speaker's acceptance leads back
            // to the home Wi-Fi (RECONNECTING), and the registration's result to polling
            fragment.viewModel.configSubject.observe(fragment.viewLifecycleOwner) { it?.let(WifiStageHandler2(this, 2)) }
            fragment.viewModel.statusSubject.observe(fragment.viewLifecycleOwner) { it?.let(WifiStageHandler2(this, 0)) }
            fragment.viewModel.connectSubject.observe(fragment.viewLifecycleOwner) { it?.let(WifiStageHandler2(this, 1)) }
            fragment.viewModel.wifiScanSubject.observe(fragment.viewLifecycleOwner) { it?.let(WifiStageHandler2(this, 3)) }

            // start polling for the device unless a cached config was found
            if (!hasCachedConfig) {
                // Kept so that cleanupWifiResources can release it.
                deviceSubscription = fragment.viewModel.observeDevice(fragment.getHubId(), "device")
            }
        } else {
            // On the direct path, finish runs a non-busy setBusy, so a failed response does not
            // restart the stage, then calls dispose on the fragment's scrollHelper.
            if (SslSocketFactoryProvider.deviceSettings.isAvailable()) {
                setBusy(false)
                fragment.scrollHelper?.dispose()
            }
        }
    }

    /**
     * Each subscription is passed to b_2.b and then nulled, so a second call skips it. The
     * view-model and network steps are wrapped because requireContext throws once the fragment is
     * detached; any exception goes to Timber.w instead of propagating.
     */
    private fun cleanupWifiResources() {
        val a = fragment
        deviceSubscription?.dispose(); deviceSubscription = null
        mqttSubscription?.dispose(); mqttSubscription = null
        controllerSubscription?.dispose(); controllerSubscription = null
        try {
            a.viewModel.cancelConnection()
            val cm = a.requireContext().getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            a.viewModel.wifiHelper.cancelPendingWifiRequest(cm)
        } catch (e: Exception) {
            Timber.w(e, "cleanupWifiResources")
        }
    }

    internal fun failWifiFlow(message: String) {
        Timber.w("Speaker manual wifi flow error: %s", message)
        // Resetting to IDLE before cleanup means later addDeviceState callbacks neither register
        // nor fail the flow again.
        wifiStage = WifiStage.IDLE
        cleanupWifiResources()
        reportAddDeviceError(fragment.requireContext())
        logWifiError(fragment.requireContext(), message)
        fragment.restartFromStage()
    }

    internal fun registerDevice() {
        if (cancelled) return
        // Registration needs both the device hello and a config in the current add state. If
        // either is missing, the flow fails with a distinct message.
        val h = hello ?: return failWifiFlow("DEVICE_HELLO_NULL")
        val a = fragment

        val state = a.viewModel.configSubject.value
        val config = state?.data as MqttConfig?
            ?: return failWifiFlow("MQTT_CONFIG_NULL")

        // new stage starting
        wifiStage = WifiStage.REGISTERING
        a.showConnectingTitle()

        val controllerList = a.house.getHouse().controllers
        // A hub id that matches a house controller selects the proxy device type. For example,
        // hubId "c1" among controllers ["c1"] gives CYBERIX_MQTT_PROXY_DEVICE.
        val isProxyController = controllerList.any { it.id == a.getHubId() }

        val deviceType = if (isProxyController) {
            "CYBERIX_MQTT_PROXY_DEVICE"
        } else {
            "CYBERIX_MQTT_DEVICE"
        }
        // A fresh adding operation id is created for each registration and sent inside
        // MqttDeviceInfo.
        val requestId = SslSocketFactoryProvider.createAddingOperationId()

        val info = MqttDeviceInfo(
            h.deviceName,
            config.generatedBrokerLogin,
            config.generatedBrokerPassword,
            config.generatedNodeId,
            h.mac,
            deviceType,
            requestId
        )

        mqttSubscription = a.viewModel.connectDevice(a.getHubId(), info)
    }

    private fun isWifiDeviceAdding(): Boolean {
        // manual wifi → always wifi path
        val a = fragment.arguments ?: return false
        // A manual add wins over the sound-speaker flag. Otherwise a non-empty SSID alone selects
        // Wi-Fi, and missing arguments mean the direct path.
        if (a.getBoolean("MANUAL_ADD_KEY", false)) return true
        // sound speaker → direct adding flow
        if (a.getBoolean("SOUND_SPEAKER_KEY", false)) return false
        // wifi device with a known SSID
        val ssid = a.getString("WIFI_DEVICE_SSID_KEY", "")
        return !ssid.isNullOrEmpty()
    }
}
