/*
 * Picks the client mode for a house: CLOUD only when the id is non-empty, both feature checks
 * return true, and the house has a cloud id and is not a local-platform house; otherwise ACTIVE.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.home2.HomeViewModel
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.ClientMode

object ConnectionTypeResolver {

    @JvmStatic
    fun resolveConnectionType(houseId: String): ClientMode {
        // The house lookup is HomeViewModel's (cloud or local id); the checks: the app runs on a local
        // center (isSlApi) and holds cloud tokens as well (CLOUD_AND_LOCAL).
        val houseInfoLookup = { id: String -> HomeViewModel.getInstance().findHouseInfo(id) }
        val isCloudFeatureAvailable = { SslSocketFactoryProvider.deviceSettings.isSlApi() }
        val isBuildTypeCloudFeatureAvailable = { SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL }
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
