/*
 * Supplies no-argument actions for the device group card screen, chosen by an action code. Code 0
 * reports whether the activity is neither finishing nor destroyed, 1 shows a no-connection
 * snackbar, 2 reloads the group, and any other code builds a snackbar presenter. Codes that only
 * act return Unit.
 */
package app.devicegroup

import app.network.SnackbarPresenter
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardActivity
import org.cyberix.android.app.smart_home_services.R
import kotlin.jvm.functions.Function0

class DeviceGroupActions(private val activity: DeviceGroupCardActivity, private val action: Int) : Function0<Any> {
    override fun invoke(): Any {
        val b = activity
        when (action) {
            0 -> {
                return !b.isFinishing && !b.isDestroyed
            }
            1 -> {
                (b.snackbarPresenter.value).show(b.getString(R.string.device_group_no_connection_hint), null, 12, -1)
                return Unit
            }
            2 -> {
                b.getViewModel().loadDeviceGroup()
                return Unit
            }
            else -> {
                // Presenter that shows snackbars while the activity is alive
                return SnackbarPresenter(b.binding.root, b.resources, DeviceGroupActions(b, 0))
            }
        }
    }
}
