/*
 * Drives device checking, event forwarding and removal for the camera wizard by delegating each
 * action to the activity's device component. handleEvent looks the event up in the
 * DeviceRegistry's listeners map and passes the stored message on according to its type.
 * connectDevice chooses which device to remove from the controller id held in the
 * shared controller-id reference.
 */
package state.events

import kotlin.jvm.functions.Function1
import app.camera.model.CameraEvent
import kotlin.jvm.internal.Ref
import app.model.DeviceModel
import app.smarthome.subtitles.SmartHomeHandler
import app.ui.stage.ConsumerAdapter
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.CameraWizardActivity
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage

class WizardActions(
    @JvmField
    val activity: CameraWizardActivity,
    private val events: DeviceRegistry,
    private val configured: Ref.ObjectRef<String>,
) {
    fun stop() {
        activity.deviceViewModel.disposeDeviceCheck()
    }

    /**
     * Wraps both callbacks in ConsumerAdapter. Call stop to dispose of the check this starts.
     */
    fun startPairing(type: String, nodeId: String, onFound: (Any?) -> Any?, onError: (Any?) -> Any?) {
        activity.deviceViewModel.loadDevicesByController(type, nodeId, true, ConsumerAdapter(onFound, 3), ConsumerAdapter(onError, 4))
    }

    fun handleEvent(event: CameraEvent) {
        // An event with no entry, or a message of any other type, is ignored.
        val message = events.listeners[event]
        if (message is DeviceAddedMessage) {
            activity.deviceViewModel.onDeviceAdded(message)
        } else if (message is DeviceChangeMessage) {
            activity.deviceViewModel.onDeviceChanged(message)
        }
    }

    fun connectDevice(nodeId: String) {
        val lookup = activity.deviceViewModel::getDeviceByUid
        val controller = configured.element

        // Only a node paired on a configured controller can be removed; an unknown one gets a placeholder device
        val validController = if (nodeId.isNotEmpty() && controller.isNotEmpty()) controller else null
        // The looked-up device is used only when it carries a non-empty nodeId.
        val onlineDevice = if (validController != null) {
            val existing = lookup(nodeId)
            if (existing.nodeId.isNullOrEmpty()) null else existing
        } else {
            null
        }

        // Example: for nodeId "n1" and controller "c1", if the lookup returns a device whose
        // nodeId is empty, a new CYBERIX_MQTT_DEVICE with nodeId n1 and controller c1 is removed
        // instead. If either id is empty, nothing is removed.
        val removableDevice = onlineDevice ?: validController?.let {
            Device().apply {
                this.nodeId = nodeId
                controllerId = it
                setDeviceType(DeviceModel.CYBERIX_MQTT_DEVICE)
            }
        }

        if (removableDevice != null) {
            activity.deviceViewModel.startRemoveDevice(removableDevice, SmartHomeHandler(13), null)
        } else {
            Logger3.instance.log("Мастер не сопрягал этот узел - удалять нечего")
        }
        // Runs on every path, including when nothing was removed.
        activity.deviceViewModel.ackOperation()
    }
}
