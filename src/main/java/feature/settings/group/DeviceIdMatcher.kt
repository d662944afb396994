/*
 * A predicate that is true when the candidate's key value equals the given device's key value.
 */
package feature.settings.group

import app.hub.models.RoomDevice

// Matches devices that share the key of [device]
class DeviceIdMatcher(
    private val device: RoomDevice,
) : (RoomDevice) -> Boolean {
    override fun invoke(candidate: RoomDevice): Boolean = candidate.key.value == device.key.value
}
