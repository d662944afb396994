/*
 * Loads a house's cameras: the ACTIVE scope uses a default CameraCacheClient, and any other scope
 * is passed to the client's constructor.
 */
package app.continuation

import kotlinx.coroutines.rx2.awaitFirst
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ClientMode

class CameraFetcher {
    @Suppress("UNCHECKED_CAST")
    suspend fun fetch(houseId: String, clientScope: ClientMode): List<CameraCommon> =
        when (clientScope) {
            ClientMode.ACTIVE -> CameraCacheClient()
            else -> CameraCacheClient(clientScope)
        }.cachedRequest(houseId).awaitFirst() as List<CameraCommon>
}
