/*
 * A CameraEvent carrying the updated PairingDevice; equal only when every device field, including
 * online, matches.
 */
package app.camera.model

class DeviceChanged(
    val device: PairingDevice,
) : CameraEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceChanged) return false
        if (device != other.device) return false
        return true
    }

    override fun hashCode(): Int = device.hashCode()

    override fun toString(): String =
        "DeviceChanged(device=$device)"
}
