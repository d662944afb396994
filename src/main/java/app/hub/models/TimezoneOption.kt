/*
 * Timezone choice whose offset in hours is parsed from the time string, so "UTC+05:30" gives 5 and
 * "UTC-04:00" has no "+" and gives 0.
 */
package app.hub.models

data class TimezoneOption(
	val continent: String,
	val cityKey: String,
	val label: String,
	val time: String,
) {
	// Hours between "+" and ":" in the time string, 0 if it can't be parsed
	val offsetHours: Int
		get() = runCatching { time.split("+")[1].split(":")[0].toInt() }.getOrDefault(0)
}
