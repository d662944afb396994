/*
 * Fetches a home's devices through the API client and suspends until its first emission.
 */
package app.device.flow

import kotlinx.coroutines.rx2.awaitFirst
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.ClientMode as ClientScope

internal class DeviceFetcher {
    suspend fun fetch(homeId: String, scope: ClientScope): List<Device> {
        // ACTIVE builds the default client; any other scope is handed to the client constructor.
        val client = when (scope) {
            ClientScope.ACTIVE -> ApiServiceClient(0)
            else -> ApiServiceClient(scope, 0)
        }
        @Suppress("UNCHECKED_CAST")
        return (client.getDevicesByHome(homeId, true) as io.reactivex.Observable<List<Device>>).awaitFirst()
    }
}
