/*
 * Wraps one of three activity calls behind a no-argument function, chosen by action code: 0 calls
 * e, 1 calls m, any other calls f, returning the result.
 */
package app.devicegroup

import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardActivity
import kotlin.jvm.functions.Function0

class DeviceGroupAccessor(private val activity: DeviceGroupCardActivity, private val action: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        val car = activity
        return when (action) {
            0 -> {
                car.e()
            }
            1 -> {
                car.m()
            }
            else -> {
                car.f()
            }
        }
    }
}
