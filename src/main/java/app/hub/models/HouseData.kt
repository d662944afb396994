/*
 * Summary of a house for lists: both ids, title, guard and local-platform flags, and the numbers
 * of its controllers (virtual ones left out) and IR controllers at mapping time.
 */
package app.hub.models

data class HouseData(
	val houseId: String?,
	val houseIdCloud: String?,
	val title: String?,
	val isHomeOnGuard: Boolean,
	val isLocalPlatformHouse: Boolean,
	val controllersCount: Int,
	val irControllersCount: Int,
)
