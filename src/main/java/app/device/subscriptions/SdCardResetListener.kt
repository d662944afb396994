/*
 * Republishes SD card reset results on the main thread as SdCardReset events, with a missing
 * camera id becoming an empty string.
 */
package app.device.subscriptions

import app.camera2.SdCardReset
import io.reactivex.ObservableEmitter
import org.cyberix.android.iotapi.net.messages.SdCardResetMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SdCardResetListener(private val bus: ObservableEmitter<Any>) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSdCardResetChange(message: SdCardResetMessage) {
        // Success is true only for the exact, case-sensitive string success; null or SUCCESS
        // yields false.
        bus.onNext(
            SdCardReset(
                cameraId = message.cameraId ?: "",
                formatted = message.sdCardResetStatus == "success"
            )
        )
    }
}
