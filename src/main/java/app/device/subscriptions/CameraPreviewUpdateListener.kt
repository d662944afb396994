/*
 * Forwards each camera preview update, on the main thread, as a CameraPreviewEvent that carries
 * only the camera id, or an empty string when it is absent.
 */
package app.device.subscriptions

import app.camera2.CameraPreviewEvent
import app.events.EventSink
import org.cyberix.android.iotapi.net.messages.CameraPreviewUpdateMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraPreviewUpdateListener(private val bus: EventSink) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraPreviewUpdate(message: CameraPreviewUpdateMessage) {
        bus.send(CameraPreviewEvent(cameraId = message.cameraId ?: ""))
    }
}
