/*
 * A predicate that is true when the candidate's key value equals the given device's key id.
 */
package feature.settings.group

import app.hub.models.RoomDevice

// Matches devices that share the key of [device]
class DeviceIdMatcher(
    private val device: RoomDevice,
) : (RoomDevice) -> Boolean {
    override fun invoke(candidate: RoomDevice): Boolean = candidate.key.id == device.key.id
}
