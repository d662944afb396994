/*
 * Immutable value, compared by its house, carrying a house through the AppUiUtils hierarchy.
 */
package app.home.ui

import app.camera.util2.AppUiUtils
import org.cyberix.android.iotapi.entity.house.HouseInfo

public data class TryLocal(
    val house: HouseInfo,
) : AppUiUtils()
