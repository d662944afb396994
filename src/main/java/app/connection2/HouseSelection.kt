/*
 * Which house the local center settings screen opens from its houses row: the first house of the
 * loaded groups, or none yet (the list is empty or its first id is empty), or none asked for.
 */
package app.connection2

/** One loaded house with the controller types (typeController) it holds. */
data class HouseGroup(val houseId: String, val controllerModels: List<String>)

sealed interface HouseSelection

data class HouseSelected(val houseId: String) : HouseSelection

/** The houses row was tapped but no house id is known yet. */
object EmptyHouseSelection : HouseSelection

/** No houses tap is waiting for a house. */
object NoHouseSelection : HouseSelection
