/*
 * House lookup by id for the local centers list: the app's findHouseById (cloud id first, then a
 * single local-id match) under the name the list screen calls.
 */
package houses

import org.cyberix.android.iotapi.entity.house.HouseInfo

object HouseLookup {

    fun findHouseById(houseId: String?, houses: List<HouseInfo>): HouseInfo? =
        app.camera.util2.findHouseById(houseId, houses)
}
