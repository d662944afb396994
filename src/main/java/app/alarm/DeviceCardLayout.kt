/*
 * Pairs a DeviceKey with an AlertClickListener, and equality compares both.
 */
package app.alarm

data class DeviceCardLayout(
	val top: DeviceKey,
	val bottom: AlertClickListener)
