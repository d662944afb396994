/*
 * Picks the house to connect to at start: a local-platform house not tried yet comes first; when
 * none is left, the first cloud house, tried or not; Fail only when neither kind exists.
 */
package app.startup2

import app.home.ui.HouseSelection
import app.home.ui.OpenCloud
import app.home.ui.TryLocal
import org.cyberix.android.iotapi.entity.house.HouseInfo

object HouseConnectionPicker {
    @JvmStatic
    fun selectHouseForConnection(houses: List<HouseInfo>, triedHouseIdsCloud: Set<String>): HouseSelection {
        val firstLocalHouse = houses.firstOrNull { it.isLocalPlatformHouse && !triedHouseIdsCloud.contains(it.houseIdCloud) }
        if (firstLocalHouse != null) {
            return TryLocal(firstLocalHouse)
        }
        val firstCloudHouse = houses.firstOrNull { !it.isLocalPlatformHouse }
        if (firstCloudHouse != null) {
            return OpenCloud(firstCloudHouse)
        }
        return HouseSelection.Fail
    }
}
