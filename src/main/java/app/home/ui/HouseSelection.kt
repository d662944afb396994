/*
 * The house the start-up picks when its local center is out of reach: TryLocal (the next local
 * house), OpenCloud (a cloud house), or Fail when there is neither.
 */
package app.home.ui

sealed class HouseSelection {
    object Fail : HouseSelection()
}
