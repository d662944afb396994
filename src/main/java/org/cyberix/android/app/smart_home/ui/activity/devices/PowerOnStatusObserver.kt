/*
 * Shows PowerOnStatusFragment's current power-on value once the fragment's device loads; results
 * for other devices are ignored. A device without the requested property gives "" (no radio
 * checked). The content is revealed and the progress bar hidden only after a matching success.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.iotapi.entity.device.Device

class PowerOnStatusObserver(private val fragment: PowerOnStatusFragment) : (Resource<*>?) -> Unit {

    override fun invoke(result: Resource<*>?) {
        val device = result?.data as Device?
        if (result == null || result.status != ResourceStatus.SUCCESS || fragment.getDeviceId() != device?.id) return
        fragment.device = device
        val value = device?.findPropertyById(fragment.propertyId)?.value?.toString().orEmpty()
        fragment.initialPropertyValue = value
        val binding = fragment.binding ?: return
        fragment.setPowerState(value)
        binding.containerMain.visibility = View.VISIBLE
        binding.loadProgressBar.visibility = View.GONE
    }
}
