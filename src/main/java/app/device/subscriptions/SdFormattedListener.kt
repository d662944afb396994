/*
 * Reacts to SD-formatted messages on the main thread by sending the DefaultHolder object; nothing
 * from the message is forwarded.
 */
package app.device.subscriptions

import app.camera2.DefaultHolder
import io.reactivex.ObservableEmitter
import org.cyberix.android.iotapi.net.messages.SdFormattedMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SdFormattedListener(private val bus: ObservableEmitter<Any>) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSdFormattedChange(message: SdFormattedMessage) {
        bus.onNext(DefaultHolder.INSTANCE)
    }
}
