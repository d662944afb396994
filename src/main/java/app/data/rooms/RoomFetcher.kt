/*
 * Loads the rooms from the given host, suspending until awaitFirst yields a result
 * for the request.
 */
package app.data.rooms

import kotlinx.coroutines.rx2.awaitFirst
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HouseApi

class RoomFetcher {

    suspend fun fetch(hostAddress: String, clientScope: ClientMode): List<Room?> {
        // ACTIVE uses the default HouseApi constructor, and every other scope is passed to
        // HouseApi explicitly.
        val observable = when (clientScope) {
            ClientMode.ACTIVE -> HouseApi().getRooms(hostAddress)
            else -> HouseApi(clientScope).getRooms(hostAddress)
        }
        @Suppress("UNCHECKED_CAST")
        return observable.awaitFirst() as List<Room?>
    }
}
