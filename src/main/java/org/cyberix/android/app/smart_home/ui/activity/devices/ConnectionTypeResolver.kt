/*
 * Picks the client mode for a house: CLOUD only when the id is non-empty, both feature checks
 * return true, and the house has a cloud id and is not a local-platform house; otherwise ACTIVE.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import features.FeatureCheck
import houses.HouseInfoLookup
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.ClientMode

object ConnectionTypeResolver {

    @JvmStatic
    fun resolveConnectionType(houseId: String): ClientMode {
        val houseInfoLookup = HouseInfoLookup(17)
        val isCloudFeatureAvailable = FeatureCheck(10)
        val isBuildTypeCloudFeatureAvailable = FeatureCheck(11)
        // This early return skips the house lookup entirely. Each invoke result is cast to
        // Boolean, and the cast throws if it is anything else.
        if (houseId.isEmpty() || !(isCloudFeatureAvailable.invoke() as Boolean)) {
            return ClientMode.ACTIVE
        }

        val houseInfo = houseInfoLookup.invoke(houseId) as HouseInfo
        return if (houseInfo.houseIdCloud.isNotEmpty()
            && !houseInfo.isLocalPlatformHouse
            && isBuildTypeCloudFeatureAvailable.invoke() as Boolean
        ) ClientMode.CLOUD else ClientMode.ACTIVE
    }
}
