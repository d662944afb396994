/*
 * Forwards camera state-value changes as CameraStateChanged events on the main thread, but only
 * those accepted by the filter given to the constructor.
 */
package app.device.subscriptions

import app.camera2.CameraStateChanged
import io.reactivex.ObservableEmitter
import java.util.Locale
import org.cyberix.android.iotapi.net.messages.StateValueChangeMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StateValueChangeListener(
    private val bus: ObservableEmitter<Any>,
    private val stateFilter: (StateValueChangeMessage) -> Boolean
) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateChange(message: StateValueChangeMessage) {
        if (!stateFilter(message)) {
            return
        }

        // The state name is lowercased with the root locale, so the result does not depend on the
        // device locale. The new value goes through toString, and nulls become empty strings.
        bus.onNext(
            CameraStateChanged(
                cameraId = message.cameraId ?: "",
                stateName = (message.stateName ?: "").lowercase(Locale.ROOT),
                newValue = message.newValue?.toString() ?: ""
            )
        )
    }
}
