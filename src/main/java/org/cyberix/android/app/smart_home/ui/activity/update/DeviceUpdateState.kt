/*
 * The device update screen's view of the devices load: the devices whose firmware may be updated
 * (the firmware-updatable kinds that report an update is required, as DevicesUpdateHandler counts
 * them), or the load still running, or its error. Read from HomeDevicesViewModel.devicesLiveData,
 * which loadDevices fills.
 */
package org.cyberix.android.app.smart_home.ui.activity.update

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.resource.Resource
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.device.Device

sealed class DeviceUpdateState {
    object Loading : DeviceUpdateState()

    class Success(val response: List<Device>) : DeviceUpdateState()

    class Error(val error: Throwable?) : DeviceUpdateState()
}

/** The devices load as update states; each read maps the same LiveData anew. */
@Suppress("UNCHECKED_CAST")
val HomeDevicesViewModel.state: LiveData<DeviceUpdateState>
    get() = (devicesLiveData as LiveData<Resource<*>?>).map { resource ->
        when {
            resource == null || resource.isLoading -> DeviceUpdateState.Loading
            resource.isSuccess -> DeviceUpdateState.Success(
                (resource.data as List<Device>?).orEmpty()
                    .filter { it.supportsCameraFeatures() && it.isUpdateRequired })
            else -> DeviceUpdateState.Error(resource.error)
        }
    }
