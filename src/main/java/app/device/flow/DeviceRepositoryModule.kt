/*
 * Wires up device caching: a SnapshotCache named "devices" gets DeviceFetcher.fetch as its loader,
 * and a CacheStore receives that cache together with a shared state flow.
 */
package app.device.flow

import app.cache.DataCache
import app.cache.SnapshotCache
import app.eventing.EventHandler
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import org.cyberix.android.iotapi.entity.device.Device

class DeviceRepositoryModule(
    val deps: DataCache
) : DeviceModule {

    val cache = EventHandler(16)

    private val devicesSource = SnapshotCache(
        "devices",
        TypeToken.get(Device::class.java).type,
        deps,
        DeviceFetcher()::fetch
    )

    /**
     * Holds null until a device list is written into it.
     */
    val devicesFlow = MutableStateFlow<List<Device>?>(null)
}
