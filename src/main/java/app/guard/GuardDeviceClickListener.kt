/*
 * Opens the clicked guard device. Written from its caller; it was kind 9 of the merged
 * app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.guard

import android.view.View
import app.camera.util2.startDeviceDetailsActivity
import org.cyberix.android.iotapi.entity.house.GuardModel

/** Opens the clicked guard device. */
class GuardDeviceClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val deviceViewHolder = target as DeviceViewHolder
        val guard = argument as GuardModel
        // The holder's click listener is the DeviceStatusSource whose fragment supplies the
        // context for opening the device.
        val fragment = deviceViewHolder.clickListener.source
        startDeviceDetailsActivity(
            guard.deviceId, guard.nodeId, guard.controllerId,
            fragment.requireContext(), true, false
        )
    }
}
