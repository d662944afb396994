/*
 * IR actions step opened for a device whose properties were not loaded yet: once the requested
 * device (the step's "nodeId") arrives with its properties, the step lists its actions, once.
 */
package scriptsteps

import androidx.lifecycle.Observer
import app.resource.Resource
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicePropertiesIRStepFragment
import org.cyberix.android.iotapi.entity.device.Device

class DeviceUpdatesObserver(val step: DevicePropertiesIRStepFragment) : Observer<Resource<Any>> {

    override fun onChanged(value: Resource<Any>) {
        if (!value.isSuccess) return
        val device = value.data as? Device ?: return
        if (device.nodeId != step.requireArguments().getString("nodeId") || device.properties.isEmpty()) return
        step.devicesViewModel.deviceUpdates.removeObserver(this)
        step.loadActions(device)
    }
}
