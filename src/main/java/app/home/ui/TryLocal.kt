/*
 * Immutable value, compared by its house, carrying a house through the HouseSelection hierarchy.
 */
package app.home.ui

import org.cyberix.android.iotapi.entity.house.HouseInfo

public data class TryLocal(
    val house: HouseInfo,
) : HouseSelection()
