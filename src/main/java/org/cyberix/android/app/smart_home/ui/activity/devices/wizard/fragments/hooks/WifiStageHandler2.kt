/*
 * Puts the smart speaker flow's LiveData and Rx callbacks into one function object, with
 * stageIndex choosing the role. Index 0 handles the device Hello, 1 the config delivery result, 2
 * the event that moves WAITING_MQTT to CONNECTING_AP, 3 the registration status, and any other
 * index a Wi-Fi connect error. Each branch reads and writes stage and related fields on the owning
 * hooks object, so all handlers for one owner share a single state machine and act only at their
 * expected step. Failures go through owner.failWifiFlow, and success paths start the next step
 * through the fragment's view model.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.google.protobuf.ByteString
import io.reactivex.android.schedulers.AndroidSchedulers
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.SmartSpeakerDeviceAdditionHooks.WifiStage
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.iot.protocol.Config
import org.cyberix.iot.protocol.Hello
import provision.WifiConnectRequest
import app.resource.Resource
import app.resource.ResourceStatus
import app.util3.logWifiError

/**
 * Callbacks of the smart speaker Wi-Fi provisioning flow; [stageIndex] selects the callback.
 */
class WifiStageHandler2(
    val owner: SmartSpeakerDeviceAdditionHooks,
    val stageIndex: Int
) : (Any) -> Unit {

    /**
     * Each index expects a fixed event type, Resource for 0 to 3 and Throwable otherwise; the
     * unchecked casts throw on anything else.
     */
    override fun invoke(event: Any) {
        when (stageIndex) {
            // Device discovery: a successful Hello is stored on the owner, and stage moves to
            // CONFIG_SENDING before the Config is built, so a build failure still ends in
            // failWifiFlow.
            0 -> {
                val resource = event as Resource<*>
                val hooks = owner;
                if (hooks.stage != WifiStage.CONNECTING_AP) return
                val fragment = hooks.fragment
                val status = resource.status
                val data = resource.data
                if (status == ResourceStatus.SUCCESS && data != null) {
                    hooks.helloMessage = data as Hello
                    hooks.stage = WifiStage.CONFIG_SENDING
                    fragment.showConnectingTitle()

                    try {
                        val host = fragment
                        val wifiSsid = host.arguments?.getString("WIFI_SSID_CONFIG_KEY", "") ?: ""
                        val wifiPwd = host.arguments?.getString("WIFI_PWD_CONFIG_KEY", "") ?: ""
                        val mqttConfig = host.getDeviceViewModel().configSubject.value
                            ?.data as MqttConfig?
                        if (wifiSsid.isEmpty() || mqttConfig == null) {
                            hooks.failWifiFlow("BUILD_CONFIG_DATA_ERROR")
                        } else {
                            // A null generatedNodeId throws here and the catch maps it to
                            // BUILD_CONFIG_ERROR; an empty one gets its own code.
                            val nodeId = mqttConfig.generatedNodeId!!
                            if (nodeId.isEmpty()) {
                                hooks.failWifiFlow("BUILD_CONFIG_EMPTY_NODE_ID")
                            } else {
                                // Payload carries the home SSID as UTF-8, name the broker URL,
                                // address and password the broker login and password, and secret
                                // the Wi-Fi password only when it is non-empty.
                                val builder = Config.newBuilder()
                                builder.setPayload(ByteString.copyFromUtf8(wifiSsid))
                                builder.setNodeId(nodeId)
                                builder.setName(mqttConfig.brokerURL)
                                builder.setAddress(mqttConfig.generatedBrokerLogin)
                                builder.setPassword(mqttConfig.generatedBrokerPassword)
                                if (wifiPwd.isNotEmpty()) builder.setSecret(wifiPwd)
                                // The node id is stored on the owner and as the device_id argument
                                // before the config is sent.
                                hooks.deviceId = nodeId
                                host.requireArguments().putString("device_id", nodeId)
                                host.getDeviceViewModel().sendConfig(builder.build())
                            }
                        }
                    } catch (e: Exception) {
                        hooks.failWifiFlow("BUILD_CONFIG_ERROR")
                    }
                } else if (status == ResourceStatus.ERROR) {
                    hooks.failWifiFlow("DEVICE_DISCOVER_ERROR")
                }
            }
            // Config delivery: on success the device connection is cancelled, then the owner
            // registers at once if the wizard's server is available, otherwise the phone is
            // pointed back at its original Wi-Fi. Other statuses fall through unchanged.
            1 -> {
                val resource = event as Resource<*>
                val hooks = owner;
                if (hooks.stage != WifiStage.CONFIG_SENDING) return
                val fragment = hooks.fragment
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        hooks.stage = WifiStage.RECONNECTING
                        fragment.getDeviceViewModel().cancelConnection()

                        if ((fragment.activity as? WizardActivity)?.serverAvailable == true) {
                            hooks.registerDevice()
                        } else {
                            logWifiError(fragment.requireContext(), "START_CONNECTING_TO_ORIGIN_WIFI")
                            // An origin SSID with that prefix is replaced by the home SSID from
                            // the arguments; the network is added with its SSID quoted, and the
                            // home SSID also gets the home password, and -1 from addNetwork means
                            // nothing is enabled.
                            val mgr = fragment.requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            val host = fragment
                            val ssid = host.arguments?.getString("WIFI_SSID_CONFIG_KEY", "") ?: ""
                            val originSsid = hooks.originSsid.removeSurrounding("\"")
                            val useHome = originSsid.startsWith("CYBERIX")
                            val toAdd = if (useHome) ssid else originSsid
                            val cfg = WifiConfiguration()
                            cfg.SSID = "\"" + toAdd + "\""
                            if (useHome) {
                                val homePwd = host.arguments?.getString("WIFI_PWD_CONFIG_KEY", "") ?: ""
                                if (homePwd.isNotEmpty()) {
                                    cfg.preSharedKey = "\"" + homePwd + "\""
                                } else {
                                    cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                                }
                            }
                            val netId = mgr.addNetwork(cfg)
                            if (netId != -1) mgr.enableNetwork(netId, true)
                        }
                    }
                    ResourceStatus.ERROR -> { hooks.failWifiFlow("DEVICE_CONFIG_ERROR") }
                    else -> {}
                }
            }
            // Success in WAITING_MQTT saves the phone's current SSID on the owner, then connects
            // through a Network passed in the arguments, or by joining the device SSID, or fails
            // when neither is given.
            2 -> {
                val hooks = owner; val fragment = hooks.fragment
                val resource = event as Resource<*>
                if (hooks.stage != WifiStage.WAITING_MQTT) return
                val status = resource.status
                if (status == ResourceStatus.SUCCESS) {
                    hooks.stage = WifiStage.CONNECTING_AP
                    // Save current wifi SSID for later restore
                    val wifiInfo = (fragment.requireContext().getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
                    hooks.originSsid = wifiInfo?.ssid ?: ""

                    val host = fragment
                    val deviceSsid = host.arguments?.getString("WIFI_DEVICE_SSID_KEY", "") ?: ""
                    val devicePwd: String = host.arguments?.getString("WIFI_DEVICE_PWD_KEY", "") ?: ""
                    val context = host.requireContext()
                    val deviceNetwork = host.arguments?.getParcelable<Network>("DEVICE_NETWORK_KEY")

                    when {
                        deviceNetwork == null && deviceSsid.isEmpty() -> {
                            hooks.failWifiFlow("CONNECT_EMPTY_SSID")
                        }
                        deviceNetwork != null -> {
                            fragment.getDeviceViewModel().startConnectAttempts(context, deviceNetwork)
                        }
                        else -> {
                            val wifiHelper = fragment.getDeviceViewModel().wifiHelper
                            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val request = WifiConnectRequest()
                            request.ssid = deviceSsid
                            request.password = devicePwd
                            // Join errors go to a new handler with index 4, which lands in the
                            // default branch; disposing controllerSubscription cancels the pending
                            // request through doOnDispose.
                            hooks.controllerSubscription = wifiHelper
                                .connectToNetwork(context, request, devicePwd)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnDispose { wifiHelper.cancelPendingWifiRequest(manager) }
                                .subscribe(
                                    { hooks.fragment.getDeviceViewModel().startConnectAttempts(context, it) },
                                    WifiStageHandler2(hooks, 4)
                                )
                        }
                    }
                } else if (status == ResourceStatus.ERROR) {
                    hooks.failWifiFlow("MQTT_CONFIG_ERROR")
                }
            }
            // Registration status: the owner's cancelled flag lets only the first success move to
            // POLLING and call setBusy(false).
            3 -> {
                val hooks = owner;
                val fragment = hooks.fragment
                val resource = event as Resource<*>
                if (hooks.stage != WifiStage.REGISTERING) return
                if (resource.isSuccess) {
                    if (hooks.cancelled) return
                    hooks.cancelled = true
                    hooks.stage = WifiStage.POLLING
                    fragment.getDeviceViewModel().cancelConnection()
                    hooks.setBusy(false)
                    fragment.scrollHelper?.dispose()
                } else if (resource.isError) {
                    hooks.failWifiFlow("DEVICE_PAIRING_ERROR")
                }
            }
            else -> {
                // Every connect failure maps to the single code CONNECT_TO_DEVICE_ERROR, whatever
                // the Throwable.
                val error = event as Throwable
                owner.failWifiFlow("CONNECT_TO_DEVICE_ERROR")
            }
        }
    }
}
