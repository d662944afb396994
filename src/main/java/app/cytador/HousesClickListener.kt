/*
 * Receives the house tapped in the houses sheet (HousesBottomSheet); the screen that holds the
 * sheet implements it. The house is null when the sheet cannot map the row back to its HouseInfo.
 */
package app.cytador

import org.cyberix.android.iotapi.entity.house.HouseInfo

interface HousesClickListener {
    fun onHouseClicked(house: HouseInfo?)
}
