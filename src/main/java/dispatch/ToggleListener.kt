/*
 * Click listener of a device tile's switch, built by DeviceViewHolder with itself (kind 5, the
 * only kind callers use). A tap marks the holder's switchChecked so that a rebind in the same
 * pass does not write the old property value back into the switch, hands the device and the new
 * state to the holder's InfoCallback, and clears the mark on the holder's Handler afterwards.
 */
package dispatch

import android.view.View
import android.widget.CompoundButton
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceViewHolder

class ToggleListener(val kind: Int, val holder: DeviceViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val device = holder.device ?: return
        val checked = (view as CompoundButton).isChecked
        holder.switchChecked = true
        holder.callback?.onDeviceToggled(device, checked)
        holder.handler.post { holder.switchChecked = false }
    }
}
