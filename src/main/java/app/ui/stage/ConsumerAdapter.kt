/*
 * Adapts one function to two callback interfaces. accept casts every value to Operation, while
 * onEvent casts by kind: Device for 1, a nullable Device mapped through AppUtils.toDeviceInfo for 3, and
 * Throwable for 2 and all other kinds.
 */
package app.ui.stage

import app.events.ActivityEventCallback
import dispatch.AppUtils
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Operation
import io.reactivex.functions.Consumer

class ConsumerAdapter(
    @JvmField val function: (Any?) -> Any?,
    @JvmField val kind: Int
) : Consumer<Any?>, ActivityEventCallback {
    override fun accept(value: Any?) {
        // A value of any other type throws ClassCastException before the function runs.
        val operation = value as Operation
        function.invoke(operation)
    }

    override fun onEvent(value: Any?) {
        when (kind) {
            1 -> {
                val device = value as Device
                function.invoke(device)
            }
            2 -> {
                val error = value as Throwable
                function.invoke(error)
            }
            3 -> {
                val device = value as Device?
                function.invoke(if (device != null) AppUtils.toDeviceInfo(device) else null)
            }
            else -> {
                val error = value as Throwable
                function.invoke(error)
            }
        }
    }
}
