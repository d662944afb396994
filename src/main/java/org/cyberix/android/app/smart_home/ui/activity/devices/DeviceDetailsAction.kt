/*
 * Dispatches on index against DeviceDetailsActivity2: 0 builds a SnackbarPresenter whose own
 * action is index 2, 1 hides the error state, shows progress and reloads the device (passing null
 * ids when no device is loaded), and any other index reports whether the activity is still alive.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.network.SnackbarPresenter

class DeviceDetailsAction(
        val activity: DeviceDetailsActivity2,
        val index: Int,
) : Function0<Any> {

    override fun invoke(): Any = when (index) {
        0 -> SnackbarPresenter(activity.binding.root, activity.resources, { DeviceDetailsAction(activity, 2)() as Boolean })
        1 -> {
            activity.binding.loadErrorState.visibility = View.GONE
            activity.binding.loadProgressBar.visibility = View.VISIBLE
            val device = activity.device
            activity.deviceViewModel.loadDevice(device?.controllerId, device?.nodeId)
            Unit
        }
        // True while the screen is still alive
        else -> !activity.isFinishing && !activity.isDestroyed
    }
}
