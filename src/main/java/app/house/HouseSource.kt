/*
 * The selected house id as the app reads and changes it; HouseRepository keeps it.
 */
package app.house

interface HouseSource {
    fun getHouseIdOrDefault(default: String): String

    fun setHouseId(houseId: String)
}
