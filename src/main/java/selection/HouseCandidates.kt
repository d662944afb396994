/*
 * Picks the house to fall back to from the house list, leaving out the cloud ids already tried:
 * the first remaining local-center house, else the first remaining cloud house, else none.
 */
package selection

import houseselect.CloudHouseTarget
import houseselect.LocalHouseTarget
import org.cyberix.android.iotapi.entity.house.HouseInfo

object HouseCandidates {
    @JvmStatic
    fun select(houses: List<HouseInfo>?, tried: Set<String>): Any? {
        val remaining = houses.orEmpty().filter { it.houseIdCloud !in tried }
        remaining.firstOrNull { it.isLocalPlatformHouse }?.let { return LocalHouseTarget(it) }
        return remaining.firstOrNull()?.let { CloudHouseTarget(it) }
    }
}
