/*
 * Row taps of the script device picker (DevicesListStepFragment). A row picked by its radio (a
 * template asks which device plays a role, and the device has one channel) becomes the selection
 * and enables save. Any other device opens its own step with the picker's arguments and the
 * device: groups their group state, IR devices their IR actions, the rest their property list
 * (where a relay's channel is chosen).
 */
package callbacks

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home.ui.activity.scripts.DeviceViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupAsDevice
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicesListStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen

class DeviceSelectCallback(private val fragment: DevicesListStepFragment) {

    fun onDeviceSelected(holder: DeviceViewHolder) {
        val device = holder.device
        if (holder.selectable) {
            val adapter = fragment.devicesAdapter
            val previous = adapter.selectedPosition
            adapter.selectedPosition = holder.bindingAdapterPosition
            // Both rows are rebound so that only the new one shows a checked radio.
            if (previous != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(previous)
            }
            adapter.notifyItemChanged(holder.bindingAdapterPosition)
            fragment.binding.saveAction.isEnabled = true
            return
        }
        val arguments = Bundle(fragment.requireArguments())
        arguments.putString("title", device.title)
        val screen = when {
            device is GroupAsDevice -> {
                arguments.putSerializable("device", device)
                ScriptStepScreen.GROUP_STATE
            }
            device.isIrDevice -> {
                arguments.putString("deviceId", device.id)
                arguments.putString("controllerId", device.controllerId)
                arguments.putString("nodeId", device.nodeId)
                ScriptStepScreen.DEVICE_PROPS_IR
            }
            else -> {
                arguments.putSerializable("device", device)
                ScriptStepScreen.LIST
            }
        }
        fragment.navigateToStep(screen, arguments)
    }
}
