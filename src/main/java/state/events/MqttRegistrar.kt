/*
 * Registers the wizard's MQTT camera and watches the platform's MQTT config. observeMqttConfig
 * wraps the listener in an observer bound to the given lifecycle owner and records an
 * ActionCallback for that listener. connectMqtt stores the controller id in the
 * shared controller-id reference before asking the platform to add the device.
 */
package state.events

import app.audio.ProvisioningFunctionReference
import app.camera2.MqttProvisioning
import kotlin.jvm.internal.Ref
import app.network2.SslSocketFactoryProvider
import app.util2.SharedHelpers
import androidx.lifecycle.LifecycleOwner
import org.cyberix.android.app.smart_home.ui.activity.devices.MqttConfigCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.CameraWizardActivity
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo

class MqttRegistrar(
    val activity: CameraWizardActivity,
    private val configured: Ref.ObjectRef<String>,
) {
    val listeners = LinkedHashMap<ProvisioningFunctionReference, () -> Unit>()

    fun getControllerId(controllerId: String?): String? {
        // In local mode the id of the house's first controller is used
        if (SslSocketFactoryProvider.isOfflineMode()) {
            // Any failure, such as a house with no controllers, yields the empty string instead of
            // throwing.
            return runCatching { activity.houseViewModel.house.controllers[0].id }
                .getOrDefault("")
        }
        return controllerId
    }

    fun observeMqttConfig(
        lifecycleOwner: LifecycleOwner?,
        listener: ProvisioningFunctionReference,
    ) {
        val provisioning = activity.platform.mqttConfig
        val observer = MqttConfigObserver(MqttConfigCallback(listener))
        provisioning.subscribe(lifecycleOwner, observer)
        // Registering the same listener twice replaces its earlier entry. The LinkedHashMap keeps
        // registration order.
        listeners[listener] = { provisioning.removeObserver(observer) }
    }

    internal fun connectMqtt(controllerId: String, settings: MqttProvisioning) {
        // This is set before addMqttDevice runs, so it holds this id whatever the add request
        // does.
        configured.element = controllerId
        activity.platform.addMqttDevice(
            controllerId,
            MqttDeviceInfo(
                "Camera",
                settings.login,
                settings.password,
                settings.nodeId,
                "",
                "CYBERIX_MQTT_DEVICE",
                SslSocketFactoryProvider.createAddingOperationId(),
            ),
        )
    }
}
