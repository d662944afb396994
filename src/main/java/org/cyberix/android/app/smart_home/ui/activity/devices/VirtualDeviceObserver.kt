/*
 * Virtual device completion: the loaded device is shown as a one-item list.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.lifecycle.Observer
import logging.Logger3
import org.cyberix.android.iotapi.entity.device.Device
import app.resource.Resource
import app.resource.ResourceStatus

class VirtualDeviceObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer shows the single loaded device as a one-item list. Each success replaces the
        // previous list instead of adding to it.
        val target = this.target as CompleteVirtualActivity
        val result5 = value as Resource<*>
        when (result5.status) {
            ResourceStatus.SUCCESS -> {
                if (result5.data != null) {
                    val device = result5.data
                    Logger3.tree.debug(
                        "Devices SUCCESS %s",
                        (device as Device).title
                    )

                    val items = mutableListOf<Device>(result5.data as Device)
                    target.adapter.apply {
                        data = items
                        notifyDataSetChanged()
                    }
                }
            }
            ResourceStatus.ERROR -> Logger3.error(result5.error)
            ResourceStatus.LOADING -> Logger3.tree.debug("handleDevicesStateData LOADING")
            else -> {}
        }
    }
}
