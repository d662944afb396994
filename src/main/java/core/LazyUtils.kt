/*
 * Shared singletons that the start-up code takes from the Koin container.
 */
package core

import app.house.HouseRepository
import org.koin.java.KoinJavaComponent

object LazyUtils {
    @JvmStatic
    fun get(): HouseRepository = KoinJavaComponent.get(HouseRepository::class.java)

    @JvmStatic
    fun houseRepository(): HouseRepository = get()

    /** The same repository under the name the house view model reads it by. */
    @JvmStatic
    fun getHouseRepository(): HouseRepository = get()
}
