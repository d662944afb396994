/*
 * A CameraEvent naming a removed device only by nodeId, unlike DeviceAdded and DeviceChanged,
 * which carry the whole PairingDevice.
 */
package app.camera.model

class DeviceRemoved(
    val nodeId: String,
) : CameraEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceRemoved) return false
        if (nodeId != other.nodeId) return false
        return true
    }

    override fun hashCode(): Int = nodeId.hashCode()

    override fun toString(): String =
        "DeviceRemoved(nodeId=$nodeId)"
}
