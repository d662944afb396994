/*
 * A CameraEvent reporting that settings for deviceId were accepted; equality and hash depend on
 * that one string.
 */
package app.camera.model

class SettingsAccepted(
    val deviceId: String,
) : CameraEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsAccepted) return false
        if (deviceId != other.deviceId) return false
        return true
    }

    override fun hashCode(): Int = deviceId.hashCode()

    override fun toString(): String =
        "SettingsAccepted(deviceId=$deviceId)"
}
