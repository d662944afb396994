/*
 * Labeled wrapper for a device, labeled by the device's room id.
 */
package app.hub.models

data class Item(val device: RoomDevice) : Labeled {
	override fun getLabel(): String = device.roomId
}
