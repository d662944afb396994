/*
 * The local centers list's view of the local context: where leaving the list returns to (no
 * house, or the house the user came from), and which local house is active with whether it is
 * only a temporary context opened from the list.
 */
package localcontext

object NoTarget

data class HouseTarget(val houseId: String)

data class LocalContextState(val lastContextHouseId: String, val temporaryContextApplied: Boolean)
