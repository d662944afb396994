/*
 * MQTT provisioning: a loaded configuration becomes a provisioning payload without Wi-Fi credentials.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package state.events

import androidx.lifecycle.Observer
import app.camera2.MqttProvisioning
import org.cyberix.android.app.smart_home.ui.activity.devices.MqttConfigCallback
import org.cyberix.android.iotapi.entity.device.MqttConfig
import app.resource.Resource

class MqttConfigObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer builds a provisioning payload without Wi-Fi credentials and passes it to the
        // callback. A failed load or null config never invokes the callback.
        val target = this.target as MqttConfigCallback
        val result3 = value as Resource<*>
        if (result3.isSuccess()) {
            val config = result3.data as MqttConfig?
            if (config != null) {
                target.invoke(
                    MqttProvisioning(
                        config.brokerURL,
                        config.generatedBrokerLogin,
                        config.generatedBrokerPassword,
                        config.generatedNodeId
                    )
                )
            }
        }
    }
}
