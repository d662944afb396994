/*
 * Loads a house's cameras: the ACTIVE scope uses a default CameraCacheClient, and any other scope
 * is passed to the client's constructor.
 */
package app.continuation

import app.util2.g
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ClientScope

class CameraFetcher {
    suspend fun fetch(houseId: String, clientScope: ClientScope): Any =
        when (clientScope) {
            ClientScope.ACTIVE -> CameraCacheClient()
            else -> CameraCacheClient(clientScope)
        }.getCamerasByHouse(houseId).g()
}
