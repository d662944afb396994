/*
 * Turns IoT API network messages into camera wizard events and hands each one to the
 * ActionDispatcher callback. Every handler carries ThreadMode.MAIN. Added and changed messages
 * travel together with their converted event in DeviceAddedEvent or DeviceChangedEvent, so
 * receivers still get the raw message. All other messages become PlainEvent. Messages missing
 * their payload are dropped without any callback.
 */
package state.events

import app.camera.model.DeviceAdded
import app.camera.model.DeviceChanged
import app.camera.model.DeviceRemoved
import app.camera.model.SettingsAccepted
import app.camera.model.VideoStreamEvent
import dispatch.AppUtils
import app.model.StreamType
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.CyberixQRMessage
import org.cyberix.android.iotapi.net.messages.VideoServerStreamOnMessage
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class AlertIconListener(private val callback: (Any?) -> Any?) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAdded(message: DeviceAddedMessage) {
        // The elvis return leaves before invoke when deviceInfo is null, so no update is sent.
        callback.invoke(
            DeviceAddedEvent(
                message.deviceInfo?.let { DeviceAdded(AppUtils.toDeviceInfo(it)) } ?: return,
                message,
            ),
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAssociation(message: DeviceAssociationMessage) {
        callback.invoke(PlainEvent(AppUtils.toAssociationState(message)))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChanged(message: DeviceChangeMessage) {
        callback.invoke(
            DeviceChangedEvent(
                message.deviceDto?.let { DeviceChanged(AppUtils.toDeviceInfo(it)) } ?: return,
                message,
            ),
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemoved(message: DeviceRemoveMessage) {
        // A null nodeId drops the message, since no removal event can be built without it.
        callback.invoke(PlainEvent(message.nodeId?.let { DeviceRemoved(it) } ?: return))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingsAccepted(message: CyberixQRMessage) {
        // A null deviceId still produces an event, with an empty id.
        callback.invoke(PlainEvent(SettingsAccepted(message.deviceId.orEmpty())))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoStreamOn(message: VideoServerStreamOnMessage) {
        // The protocol is compared case-insensitively with the RTMP and HLS names. For example,
        // "hls" passes, and any other protocol is dropped.
        val matchesVideoStream = message.protocol.equals(StreamType.RTMP.name, true) ||
            message.protocol.equals(StreamType.HLS.name, true)
        if (!matchesVideoStream) return

        callback.invoke(PlainEvent(VideoStreamEvent))
    }
}
