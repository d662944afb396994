/*
 * Turns incoming camera-related server messages into small event objects and then calls the
 * matching method on the supplied PlayerCallbacks. These messages cover stream start and stop, SD
 * card status, record completion, server availability and state value changes. Each annotated
 * handler takes one message type and passes it to dispatch, which works in two stages: message to
 * event, then event to callback. Missing camera IDs and names become empty strings, so callbacks
 * never receive null for them. A separate handler calls the listener's start callback for one kind
 * of BusEvent.
 */
package app.camera.player

import app.camera.model.CameraStateChangedEvent
import app.camera.model.NetworkStatusEvent
import app.camera.model.RecordFinishedEvent
import app.camera.model.SdStatusChangedEvent
import app.camera.model.StreamOffEvent
import app.camera.model.StreamOnEvent
import app.camera3.PlayerCallbacks
import app.model.StreamType
import app.smarthome.data.BusEvent
import java.util.Locale
import org.cyberix.android.iotapi.net.messages.EventRecordFinishedMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import org.cyberix.android.iotapi.net.messages.StateValueChangeMessage
import org.cyberix.android.iotapi.net.messages.VideoServerStreamOffMessage
import org.cyberix.android.iotapi.net.messages.VideoServerStreamOnMessage
import org.greenrobot.eventbus.ThreadMode
import zp.l_2

/**
 * Maps the EventBus push-events to calls on [PlayerCallbacks].
 */
class CameraEventForwarder(val listener: PlayerCallbacks) {

    /**
     * Objects of any type not listed below map to null and produce no callback, so passing an
     * unrelated object does nothing.
     */
    fun dispatch(message: Any) {
        // Protocol flags are matched ignoring case, and a null protocol yields the UNKNOWN name.
        // For a stream-on message with protocol "hls", exoPlayer is true and needSeekOnDestroy is
        // false, because only RTMP or RTSP set the latter. With protocol "rtmp" both flags are
        // true. isLiveStream is true only when cameraStreamType equals "live" ignoring case.
        val event: Any? = when (message) {
            is VideoServerStreamOnMessage -> StreamOnEvent(
                cameraId                = message.cameraId                       ?: "",
                streamId                = message.deviceId                       ?: "",
                protocol               = (message.protocol?.let { StreamType.fromString(it) } ?: StreamType.UNKNOWN)
                    .name,
                isLiveStream           = message.cameraStreamType?.equals("live", ignoreCase = true) == true,
                exoPlayer      = message.protocol?.equals(StreamType.RTMP.name, ignoreCase = true) == true
                    || message.protocol?.equals(StreamType.HLS.name, ignoreCase = true) == true,
                needSeekOnDestroy      = message.protocol?.equals(StreamType.RTMP.name, ignoreCase = true) == true
                    || message.protocol?.equals(StreamType.RTSP.name, ignoreCase = true) == true,
            )
            is VideoServerStreamOffMessage -> StreamOffEvent(
                cameraId                = message.cameraId    ?: "",
                protocol               = (message.protocol?.let { StreamType.fromString(it) } ?: StreamType.UNKNOWN)
                    .name,
                needSeekOnDestroy      = message.protocol?.equals(StreamType.HLS.name, ignoreCase = true) == true
                    || message.protocol?.equals(StreamType.RTMP.name, ignoreCase = true) == true,
                isLiveStream           = message.cameraStreamType?.contains("ARCHIVE") == true,
            )
            is SdStatusChangeMessage -> SdStatusChangedEvent(
                cameraId    = message.cameraId ?: "",
                statusName     = message.sdCardStatus.name,
            )
            is EventRecordFinishedMessage -> RecordFinishedEvent
            is NetworkMessage -> NetworkStatusEvent(
                local     = false,
                available = message.isServerAvailable,
            )
            is NetworkMessageLocalServer -> NetworkStatusEvent(
                local     = true,
                available = message.isServerAvailable,
            )
            is StateValueChangeMessage -> CameraStateChangedEvent(
                cameraId     = message.cameraId ?: "",
                stateName      = (message.stateName ?: "").lowercase(Locale.ROOT),
                newValue       = message.newValue?.toString() ?: "",
            )
            else -> null
        }

        // Second stage: each event kind goes to one listener method. This when must list every
        // event kind built above, because any other non-null value reaches the else branch and
        // throws NoWhenBranchMatchedException.
        if (event != null) {
            when (event) {
                is StreamOnEvent -> listener.onStreamStarted(event)
                is StreamOffEvent -> listener.onStreamStopped(event)
                is SdStatusChangedEvent -> listener.onSdStatusChanged(event.cameraId, event.statusName)
                // RecordFinishedEvent is matched by equality rather than by type, since it is used
                // as a single value with no fields.
                RecordFinishedEvent -> listener.onRecordFinished()
                is NetworkStatusEvent -> listener.onServerAvailabilityChanged(event.local, event.available)
                is CameraStateChangedEvent -> listener.onStateValueChanged(event.cameraId, event.stateName, event.newValue)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Each handler's parameter type matches one branch of dispatch. Adding a message type
     * therefore needs a handler here plus a branch in both when blocks.
     */
    @l_2(threadMode = ThreadMode.MAIN) fun onStreamOn(v: VideoServerStreamOnMessage) = dispatch(v)
    @l_2(threadMode = ThreadMode.MAIN) fun onStreamOff(v: VideoServerStreamOffMessage) = dispatch(v)
    @l_2(threadMode = ThreadMode.MAIN) fun onSdStatusChange(v: SdStatusChangeMessage) = dispatch(v)
    @l_2(threadMode = ThreadMode.MAIN) fun onEventRecordFinished(v: EventRecordFinishedMessage) = dispatch(v)
    @l_2(threadMode = ThreadMode.MAIN) fun onServerAvailable(v: NetworkMessage) = dispatch(v)
    @l_2(threadMode = ThreadMode.MAIN) fun onServerAvailableSl(v: NetworkMessageLocalServer) = dispatch(v)
    @l_2(threadMode = ThreadMode.MAIN) fun onStateChange(v: StateValueChangeMessage) = dispatch(v)

    @l_2(threadMode = ThreadMode.MAIN)
    fun onContextSwitched(notifier: BusEvent) {
        // Only a BusEvent whose code is 2 calls onStart; every other code is ignored.
        if (notifier.code == 2) listener.onStart()
    }
}
