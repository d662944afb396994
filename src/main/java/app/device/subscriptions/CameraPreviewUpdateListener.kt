/*
 * Forwards each camera preview update, on the main thread, as a CameraPreviewEvent that carries
 * only the camera id, or an empty string when it is absent.
 */
package app.device.subscriptions

import app.camera2.CameraPreviewEvent
import io.reactivex.ObservableEmitter
import org.cyberix.android.iotapi.net.messages.CameraPreviewUpdateMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraPreviewUpdateListener(private val bus: ObservableEmitter<Any>) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraPreviewUpdate(message: CameraPreviewUpdateMessage) {
        bus.onNext(CameraPreviewEvent(cameraId = message.cameraId ?: ""))
    }
}
