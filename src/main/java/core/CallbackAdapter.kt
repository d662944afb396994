/*
 * A device screen as the LoadCallback of a request it starts, picked by kind. Kind 17 is the
 * details screen's removal of a virtual device: a failed removal shows the screen's query error,
 * a finished one closes the screen.
 */
package core

import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2

class CallbackAdapter(private val kind: Int, private val target: Any) : LoadCallback {

    override fun onDone() {
        when (kind) {
            17 -> (target as DeviceDetailsActivity2).finish()
        }
    }

    override fun onError() {
        when (kind) {
            17 -> (target as DeviceDetailsActivity2).onError()
        }
    }

    override fun onStarted() {}
}
