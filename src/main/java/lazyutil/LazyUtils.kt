/*
 * What the root main screen takes for its house switcher: the stored house list and selected id
 * (the Koin HouseRepository) and the discovery state of the local center.
 */
package lazyutil

import api.connection.DiscoveryState
import app.house.HouseRepository
import org.koin.java.KoinJavaComponent

object LazyUtils {
    @JvmStatic
    fun display(): HouseRepository = KoinJavaComponent.get(HouseRepository::class.java)

    @JvmStatic
    fun discovery(): DiscoveryState = DiscoveryState
}
