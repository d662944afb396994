/*
 * MQTT sound generator step: the loaded MQTT configuration becomes the play button payload and, in some modes, a registered device.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras

import androidx.lifecycle.Observer
import android.widget.ImageView
import actions.ClickDispatcher
import app.camera2.SecretConfig
import app.camera2.MqttProvisioning
import logging.Logger3
import app.model.DeviceModel
import app.network2.DeviceModeHelper
import app.util3.AppUtils
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo
import app.resource.Resource

class SoundGenConfigObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer runs once the MQTT configuration has loaded. It hides the loader, builds the
        // provisioning payload for the sound generator, binds it to the play button and, in
        // some modes, registers the device.
        val target = this.target as MQTTCameraSoundGenFragment
        val result2 = value as Resource<*>
        if (result2.isSuccess()) {
            target.loadingIndicator().hide()
            target.isLoadingConfig = false
            val data3 = result2.data as MqttConfig
            var isEthernet = false
            // Only deviceType 2 reads the addition type from wizard storage. A missing key
            // defaults to "ethernet", so the wired path is assumed, and every other device
            // type is treated as not wired.
            if (target.deviceType == 2) {
                target.wizardStorage()
                isEthernet = target.wizardStorage().getString("ADDITION_TYPE_KEY", "ethernet") == "ethernet"
            }

            // The broker URL, login, password and node id all come straight from the
            // generated configuration. None of them are entered by the user.
            val mqtt = MqttProvisioning(
                data3.brokerURL,
                data3.generatedBrokerLogin,
                data3.generatedBrokerPassword,
                data3.generatedNodeId
            )
            // Wi-Fi credentials are only part of the payload when the device is not wired
            val consumenrKeyToUse = if (isEthernet) null else SecretConfig(target.ssid, target.password)
            // This combined value is what the play button's click dispatcher receives and
            // what the next log line prints.
            val keyToUse = kotlin.jvm.internal.l_2.f(mqtt, consumenrKeyToUse)

            // The generated node id is kept on the fragment so later steps can refer to
            // the same device.
            target.nodeId = data3.generatedNodeId
            // The payload goes through AppUtils.logValue before logging instead of being
            // printed directly.
            Logger3.tree.info("Sound gen <%s>", AppUtils.logValue(keyToUse))

            // The hub key is written to wizard storage before the play button gets its
            // listener, so it is already stored by the time the user can press play.
            target.wizardStorage().putString("HUB_KEY", target.hubKey())
            (target.binding.playButton as ImageView).setOnClickListener(ClickDispatcher(target, 26, keyToUse))
            // Registration runs in local mode, or for deviceType 17 in any mode. For
            // example, deviceType 2 in cloud mode only gets the play button, while
            // deviceType 17 is registered with type "Smart speaker".
            if (DeviceModeHelper.isLocalMode() || target.deviceType == 17) {
                val staticType =
                    if (target.deviceType == 17) "Smart speaker" else "Camera"

                val config = result2.data as MqttConfig
                val model =
                    DeviceModel.CYBERIX_MQTT_DEVICE.name

                val serialNumber = DeviceModeHelper.serialNumber()
                // The device record reuses the same generated login, password and node id
                // as the payload. Its model string is the name of the DeviceModel
                // constant, and its serial number comes from DeviceModeHelper.
                val devicee = MqttDeviceInfo(
                    staticType,
                    config.generatedBrokerLogin,
                    config.generatedBrokerPassword,
                    config.generatedNodeId,
                    "",
                    model,
                    serialNumber
                )
                target.viewModel()
                    .registerMqttDevice(target.houseId(), devicee)
            }
        }
    }
}
