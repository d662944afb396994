/*
 * Loads the rooms from the given host, suspending until SharedHelpers.awaitFirst yields a result
 * for the request.
 */
package app.data.rooms

import app.util2.SharedHelpers
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ClientScope
import org.cyberix.android.iotapi.net.HouseApi

class RoomFetcher {

    suspend fun fetch(hostAddress: String, clientScope: ClientScope): List<Room?> {
        // ACTIVE uses the default HouseApi constructor, and every other scope is passed to
        // HouseApi explicitly.
        val observable = when (clientScope) {
            ClientScope.ACTIVE -> HouseApi().getRooms(hostAddress)
            else -> HouseApi(clientScope).getRooms(hostAddress)
        }
        return SharedHelpers.awaitFirst(observable)
    }
}
