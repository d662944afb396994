/*
 * Republishes SD card status changes on the main thread as SdStatusChanged events.
 */
package app.device.subscriptions

import app.camera2.SdStatusChanged
import io.reactivex.ObservableEmitter
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SdStatusChangeListener(private val bus: ObservableEmitter<Any>) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSdStatusChange(message: SdStatusChangeMessage) {
        // The status enum goes out by its name, and the camera id defaults to an empty string when
        // absent.
        bus.onNext(
            SdStatusChanged(
                cameraId = message.cameraId ?: "",
                statusName = message.sdCardStatus.name
            )
        )
    }
}
