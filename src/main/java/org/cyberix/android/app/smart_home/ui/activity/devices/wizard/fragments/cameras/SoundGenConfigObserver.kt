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
import app.network2.SslSocketFactoryProvider
import app.util3.describeLength
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo
import app.resource.Resource

class SoundGenConfigObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer runs once the MQTT configuration has loaded (the fragment's layout holds
        // no loader). It builds the provisioning payload for the sound generator, binds it to the
        // play button and, in some modes, registers the device.
        val target = this.target as MQTTCameraSoundGenFragment
        val result2 = value as Resource<*>
        if (result2.isSuccess()) {
            val data3 = result2.data as MqttConfig
            var isEthernet = false
            // Only screen type 2 reads the addition type from the step's arguments. A missing key
            // defaults to "ethernet", so the wired path is assumed, and every other device
            // type is treated as not wired.
            if (target.screenType == 2) {
                isEthernet = target.requireArguments().getString("ADDITION_TYPE_KEY", "ethernet") == "ethernet"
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
            val consumenrKeyToUse = if (isEthernet) null else SecretConfig(target.wifiSsid, target.wifiPassword)
            // This combined value is what the play button's click dispatcher receives and
            // what the next log line prints.
            val keyToUse = app.helpers.MiscHelpers.provisioningDescriptor(mqtt, consumenrKeyToUse)

            // The generated node id is the id of the device being added: the camera messages
            // and the resume check are matched against it.
            target.addingDeviceId = data3.generatedNodeId
            // The payload carries the Wi-Fi and broker secrets, so only its length is logged, as
            // the other provisioning steps log passwords.
            Logger3.tree.info("Sound gen <%s>", describeLength(keyToUse))

            // The hub key is written to the step's arguments before the play button gets its
            // listener, so it is already stored by the time the user can press play.
            target.requireArguments().putString("HUB_KEY", target.hubKey)
            (target.binding!!.playSound as ImageView).setOnClickListener(ClickDispatcher(target, 26, keyToUse))
            // Registration runs in local mode, or for screen type 17 in any mode. For
            // example, type 2 in cloud mode only gets the play button, while
            // type 17 is registered with type "Smart speaker".
            if (SslSocketFactoryProvider.isOfflineMode() || target.screenType == 17) {
                val staticType =
                    if (target.screenType == 17) "Smart speaker" else "Camera"

                val config = result2.data as MqttConfig
                val model =
                    DeviceModel.CYBERIX_MQTT_DEVICE.name

                val serialNumber = SslSocketFactoryProvider.createAddingOperationId()
                // The device record reuses the same generated login, password and node id
                // as the payload. Its model string is the name of the DeviceModel
                // constant, and its last field is a fresh adding operation id.
                val devicee = MqttDeviceInfo(
                    staticType,
                    config.generatedBrokerLogin,
                    config.generatedBrokerPassword,
                    config.generatedNodeId,
                    "",
                    model,
                    serialNumber
                )
                target.viewModel
                    .connectDevice(target.resolveHouseId(), devicee)
            }
        }
    }
}
