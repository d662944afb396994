/*
 * Orders Wi-Fi networks so that one whose SSID equals primaryKey comes first, then one matching
 * secondaryKey, and the rest by signal level in descending order.
 */
package app.dispatch5

/**
 * Compares levels of [WifiNetwork] requested Wifi SSIDs by comparing with provided primary
 * and secondary keys.
 *
 * @param primaryKey High-priority SSID key.
 * @param secondaryKey Medium-priority SSID key.
 */
class PriorityComparator(
	private val primaryKey: String?,
	private val secondaryKey: String?,
) : Comparator<WifiNetwork> {

	override fun compare(o1: WifiNetwork, o2: WifiNetwork): Int {
		val lssid = o1.ssid
		val level1 = o1.signalLevel
		val rssid = o2.ssid
		val level2 = o2.signalLevel

		// Check if the request SSID is primary
		if (primaryKey != null) {
			if (primaryKey == lssid && primaryKey != rssid) return -1
			if (primaryKey == rssid && primaryKey != lssid) return 1
		}

		// Check if the request SSID is secondary
		if (secondaryKey != null) {
			if (secondaryKey == lssid && secondaryKey != rssid) return -1
			if (secondaryKey == rssid && secondaryKey != lssid) return 1
		}

		// Compare by levels
		return level2.compareTo(level1)
	}
}
