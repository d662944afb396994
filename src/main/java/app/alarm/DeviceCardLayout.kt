/*
 * Pairs a DeviceKey with an AlertClickListener, and equality compares both.
 */
package app.alarm

data class DeviceCardLayout(
	@Suppress("DataClassPrivateConstructor")
	private val top: DeviceKey, @Suppress("DataClassPrivateConstructor")
	private val bottom: AlertClickListener)
