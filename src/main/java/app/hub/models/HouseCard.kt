/*
 * Immutable summary of one house: its guard state, role, rooms, counters, timezone and
 * local-platform flag.
 */
package app.hub.models

data class HouseCard(
	val houseId: String,
	val title: String,
	val underGuard: Boolean,
	val ownership: HouseRole,
	val rooms: List<HouseRoom>,
	val counters: HouseCounters,
	val timezone: String,
	val localPlatformHouse: Boolean,
)
