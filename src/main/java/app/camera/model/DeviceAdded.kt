/*
 * A CameraEvent wrapping a newly added PairingDevice; equality and hash come from the device's own
 * value equality.
 */
package app.camera.model

class DeviceAdded(
    val device: PairingDevice,
) : CameraEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceAdded) return false
        if (device != other.device) return false
        return true
    }

    override fun hashCode(): Int = device.hashCode()

    override fun toString(): String =
        "DeviceAdded(device=$device)"
}
