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
}
