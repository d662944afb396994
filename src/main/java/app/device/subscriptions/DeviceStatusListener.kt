/*
 * Receives device status messages on the main thread and republishes them as
 * CameraDeviceStatusChanged events on the injected sink, passing the status as its name.
 */
package app.device.subscriptions

import app.camera2.CameraDeviceStatusChanged
import io.reactivex.ObservableEmitter
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceStatusListener(private val bus: ObservableEmitter<Any>) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChange(message: DeviceStatusMessage) {
        // A message without a new status is dropped; a missing device or node id becomes an empty
        // string.
        val status = message.newStatus ?: return

        bus.onNext(
            CameraDeviceStatusChanged(
                deviceId = message.deviceId ?: "",
                nodeId = message.nodeId ?: "",
                statusName = status.name
            )
        )
    }
}
