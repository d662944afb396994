/*
 * Receives the diff of the device list that the scripts list checks its rows against
 * (ScriptListAdapter2.setData). Scripts whose conditions or actions use an added, changed or
 * removed device are marked changed, so their rows are bound again with the device's new state.
 * Added and changed positions are read in the new list; removed ones in the adapter's devices,
 * which still hold the old list while the diff is dispatched.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import androidx.recyclerview.widget.ListUpdateCallback
import org.cyberix.android.iotapi.entity.device.Device

class ScriptDevicesUpdateCallback(
    private val adapter: ScriptListAdapter2,
    private val newDevices: List<Device>,
) : ListUpdateCallback {

    override fun onInserted(position: Int, count: Int) {
        ScriptListAdapter2.updateScriptsForDevices(adapter, position, count, newDevices)
    }

    override fun onRemoved(position: Int, count: Int) {
        ScriptListAdapter2.updateScriptsForDevices(adapter, position, count, adapter.devices)
    }

    /** A move changes no device, so no script row needs binding again. */
    override fun onMoved(fromPosition: Int, toPosition: Int) {
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        ScriptListAdapter2.updateScriptsForDevices(adapter, position, count, newDevices)
    }
}
