/*
 * Loads the account's house infos for the "houses" cache of HouseRepository, over the API the
 * client mode names; the cache key plays no part in the request, since the list is the account's.
 */
package app.house

import kotlinx.coroutines.rx2.awaitFirst
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HouseApi

class HouseInfoFetcher {

    suspend fun fetch(key: String, clientMode: ClientMode): List<HouseInfo> {
        // ACTIVE uses the default HouseApi constructor, and every other mode is passed explicitly.
        val observable = when (clientMode) {
            ClientMode.ACTIVE -> HouseApi().getHouseInfo()
            else -> HouseApi(clientMode).getHouseInfo()
        }
        @Suppress("UNCHECKED_CAST")
        return observable.awaitFirst() as List<HouseInfo>
    }
}
