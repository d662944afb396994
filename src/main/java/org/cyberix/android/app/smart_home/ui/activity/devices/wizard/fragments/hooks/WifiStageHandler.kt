/*
 * Walks a device through a Wi-Fi pairing wizard, one stage per callback: each instance is bound to
 * a stage index and, when invoked with a Resource, acts only if the shared hooks object is still
 * in the matching WifiStage. Stage 1 joins the device access point, stage 2 builds and sends a
 * Config holding network and broker credentials, stage 3 returns to the original Wi-Fi or
 * registers, and stage 0 finishes registration and moves to POLLING. All shared state lives in
 * hooks: current stage, attempt count, origin SSID, hello message, saved device id and extra
 * disposable. So the handlers only make progress in stage order, and every failure ends in
 * hooks.onWifiError with a reason code.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.google.protobuf.ByteString
import timber.log.Timber
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.resource.Resource
import app.resource.ResourceStatus
import app.util3.logWifiError
import app.dispatch5.WifiNetwork
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.iot.protocol.Config
import org.cyberix.iot.protocol.Hello
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Stage values 0 to 3 select the REGISTERING, WAITING_MQTT, CONNECTING_AP and CONFIG_SENDING
 * branches; any other value runs only the device access point error branch.
 */
class WifiStageHandler(
    private val hooks: MqttDeviceAdditionHooks,
    private val stage: Int
) : (Any?) -> Unit {

    /**
     * Each branch first checks hooks.stage, so late or repeated emissions for a stage that has
     * already been left are dropped without effect.
     */
    override operator fun invoke(value: Any?) {
        when (stage) {
            // REGISTERING - device registration result
            0 -> {
                val resource = value as Resource<Any?>
                if (hooks.stage != MqttDeviceAdditionHooks.WifiStage.REGISTERING) return
                val fragment = hooks.fragment

                if (resource.isSuccess) {
                    // The stopped flag makes the success path run once even if a second success
                    // arrives before the stage change is seen.
                    if (hooks.stopped) return
                    hooks.stopped = true
                    hooks.stage = MqttDeviceAdditionHooks.WifiStage.POLLING
                    hooks.deviceViewModel.resetState()
                    hooks.setBusy(false)
                    fragment.scrollHelper?.release()
                } else if (resource.isError) {
                    // Look through up to five levels of causes for a transport error
                    var contains = false
                    var tempError: Throwable? = resource.error
                    // Checks the error itself and up to four causes. For example, an SSLException
                    // wrapped twice is found when i is 2, while one wrapped five times is missed
                    // and treated as a plain pairing error.
                    for (i in 0..4) {
                        if (tempError == null) {
                            break
                        } else if (tempError is InterruptedIOException || tempError is SocketException || tempError is UnknownHostException || tempError is SSLException) {
                            contains = true
                            break
                        }
                        tempError = tempError?.cause
                    }
                    // Only transport failures are retried, and only while attemptCount is below 3.
                    // This handler reads attemptCount but never changes it.
                    if (contains && hooks.attemptCount < 3) {
                        Timber.w(
                            resource.error,
                            "MQTT pairing attempt %d failed on transport, retry (server available %s)",
                            hooks.attemptCount,
                            hooks.isWizardFlagSet
                        )
                        logWifiError(fragment.requireContext(), "DEVICE_PAIRING_RETRY")

                        // With the wizard flag set, registration is retried at once. Otherwise the
                        // stage becomes RECONNECTING, so further REGISTERING results are ignored
                        // by this branch.
                        if (hooks.isWizardFlagSet) {
                            hooks.registerDevice()
                        } else {
                            hooks.stage = MqttDeviceAdditionHooks.WifiStage.RECONNECTING
                        }
                    } else {
                        // Non-transport errors, and transport errors once attemptCount reaches 3,
                        // end the wizard with a pairing error.
                        hooks.onWifiError("DEVICE_PAIRING_ERROR")
                    }
                }
            }
            // WAITING_MQTT - connect to wifi after mqtt
            1 -> {
                val resource = value as Resource<Any?>
                if (hooks.stage != MqttDeviceAdditionHooks.WifiStage.WAITING_MQTT) return
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        // The stage moves before connecting, so the CONNECTING_AP handler is ready
                        // to accept the device hello.
                        hooks.stage = MqttDeviceAdditionHooks.WifiStage.CONNECTING_AP

                        val fragment = hooks.fragment
                        val wifiManager =
                            fragment.requireContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
                        val wifiInfo: WifiInfo? = wifiManager.connectionInfo
                        // The current SSID is recorded before leaving the network so stage 3 can
                        // reconnect to it. With no connection info it becomes an empty string.
                        hooks.originSsid = wifiInfo?.ssid ?: ""

                        // Connect to device AP using stored credentials
                        val arguments = fragment.arguments
                        val wifiSsid = arguments?.getString("WIFI_DEVICE_SSID_KEY", "") ?: ""
                        val wifiPwd = arguments?.getString("WIFI_DEVICE_PWD_KEY", "") ?: ""
                        val ctx = fragment.requireContext()
                        val network = arguments?.getParcelable<Network>("DEVICE_NETWORK_KEY")

                        // A parcelled Network takes priority over the SSID. With neither a Network
                        // nor an SSID, the wizard fails before any connection is tried.
                        if (network == null && wifiSsid.isEmpty()) {
                            hooks.onWifiError("CONNECT_EMPTY_SSID")
                        } else if (network != null) {
                            hooks.deviceViewModel.connectToNetwork(ctx, network)
                        } else {
                            val dispatcher = hooks.deviceViewModel.dispatcher
                            val connectivityManager =
                                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            // The subscription is kept in hooks.extraDisposable so stage 3 can
                            // dispose it, and that dispose runs doOnDispose to release the
                            // network.
                            hooks.extraDisposable = dispatcher.connectWifiApi29(ctx,
                                WifiNetwork().apply {
                                    ssid = wifiSsid; password = wifiPwd
                                }, wifiPwd
                            )
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .doOnDispose {
                                    dispatcher.releaseNetwork(connectivityManager)
                                }
                                .subscribe({
                                    // After the access point connects, the first item from the
                                    // dispatcher is fed to a PrivateStreamObserver built with this
                                    // context.
                                    hooks.deviceViewModel.dispatcher.first()
                                        .subscribe(hooks.deviceViewModel.PrivateStreamObserver(ctx))
                                },
                                    {
                                        hooks.onWifiError("CONNECT_TO_DEVICE_ERROR")
                                    })
                        }
                    }
                    ResourceStatus.ERROR -> {
                        hooks.onWifiError("MQTT_CONFIG_ERROR")
                    }
                    else -> {}
                }
            }
            // CONNECTING_AP - on wifi connect
            2 -> {
                val resource = value as Resource<Any?>
                if (hooks.stage != MqttDeviceAdditionHooks.WifiStage.CONNECTING_AP) return
                val fragment = hooks.fragment

                // A success with null data is ignored and the stage stays CONNECTING_AP; only an
                // explicit error fails it.
                if (resource.status == ResourceStatus.SUCCESS && resource.data != null) {
                    hooks.helloMessage = resource.data as Hello
                    hooks.stage = MqttDeviceAdditionHooks.WifiStage.CONFIG_SENDING
                    fragment.showConnectingTitle()

                    // Send config packet
                    try {
                        val arguments = fragment.arguments
                        val ssid = arguments?.getString("WIFI_SSID_CONFIG_KEY", "") ?: ""
                        val pwd = arguments?.getString("WIFI_PWD_CONFIG_KEY", "") ?: ""

                        // Get generated MQTT data
                        val configState = hooks.deviceViewModel.resultStream.value
                        // The MQTT settings come from the current resultStream value. The nullable
                        // cast turns missing data into null, which is then reported as a build
                        // error.
                        val mqttConfig = configState?.data as MqttConfig?

                        if (ssid.isEmpty() || mqttConfig == null) {
                            hooks.onWifiError("BUILD_CONFIG_DATA_ERROR")
                        } else {
                            // The Wi-Fi SSID goes in as UTF-8 payload bytes, the broker URL as
                            // name, and the generated login as address, matching the setters
                            // exactly as written.
                            val config = Config.newBuilder()
                                .setPayload(ByteString.copyFromUtf8(ssid))
                                .setNodeId(mqttConfig.generatedNodeId)
                                .setName(mqttConfig.brokerURL)
                                .setAddress(mqttConfig.generatedBrokerLogin)
                                .setPassword(mqttConfig.generatedBrokerPassword)

                            // The secret is left unset when the configured password is empty.
                            if (pwd.isNotEmpty()) {
                                config.setSecret(pwd)
                            }

                            // A null node id throws here and is caught below as
                            // BUILD_CONFIG_ERROR; an empty one gets its own error code.
                            val uniqueId = mqttConfig.generatedNodeId!!
                            if (uniqueId.isEmpty()) {
                                hooks.onWifiError("BUILD_CONFIG_EMPTY_NODE_ID")
                            } else {
                                hooks.savedDeviceId = uniqueId
                                // The device id is kept both in hooks and in the fragment
                                // arguments before the config is sent.
                                fragment.requireArguments().putString("device_id", uniqueId)
                                hooks.deviceViewModel.sendConfig(config.build())
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while building or sending, including the null node id
                        // above, fails with one generic build error.
                        hooks.onWifiError("BUILD_CONFIG_ERROR")
                    }
                } else if (resource.status == ResourceStatus.ERROR) {
                    hooks.onWifiError("DEVICE_DISCOVER_ERROR")
                }
            }
            // CONFIG_SENDING - after send config packet
            3 -> {
                val resource = value as Resource<Any?>
                if (hooks.stage != MqttDeviceAdditionHooks.WifiStage.CONFIG_SENDING) return
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        // The stage moves first, so a repeated success for CONFIG_SENDING is
                        // ignored.
                        hooks.stage = MqttDeviceAdditionHooks.WifiStage.RECONNECTING

                        // Dispose extra connections
                        hooks.extraDisposable?.dispose()
                        // Clearing the field after dispose keeps a later handler from disposing
                        // the same connection again.
                        hooks.extraDisposable = null

                        hooks.deviceViewModel.resetState()

                        if (hooks.isWizardFlagSet) {
                            hooks.registerDevice()
                        } else {
                            // Reconnect to original WiFi
                            val fragment = hooks.fragment
                            logWifiError(fragment.requireContext(), "START_CONNECTING_TO_ORIGIN_WIFI")

                            val wifiManager =
                                fragment.requireContext().applicationContext.getSystemService(
                                    Context.WIFI_SERVICE
                                ) as WifiManager
                            val conf = WifiConfiguration()
                            // When the recorded origin SSID contains the marker string, the
                            // configured Wi-Fi SSID from the arguments is used instead.
                            val useConfigured = hooks.originSsid.contains("CYBERIX")
                            conf.SSID = if (useConfigured) {
                                "\"" + (fragment.arguments?.getString("WIFI_SSID_CONFIG_KEY", "") ?: "") + "\""
                            } else hooks.originSsid
                            if (useConfigured) {
                                val configPwd = fragment.arguments?.getString("WIFI_PWD_CONFIG_KEY", "") ?: ""
                                if (configPwd.isNotEmpty()) {
                                    conf.preSharedKey = "\"" + configPwd + "\""
                                }
                            }
                            val netId = wifiManager.addNetwork(conf)
                            // addNetwork returns -1 on failure. In that case the network is not
                            // enabled, and no error is reported here.
                            if (netId != -1) {
                                wifiManager.enableNetwork(netId, true)
                            }
                        }
                    }
                    ResourceStatus.ERROR -> {
                        hooks.onWifiError("DEVICE_CONFIG_ERROR")
                    }
                    else -> {}
                }
            }
            // Error of the device AP connection
            else -> {
                // This branch ignores the value and the current stage, and always reports a device
                // connection error.
                hooks.onWifiError("CONNECT_TO_DEVICE_ERROR")
            }
        }
    }
}
