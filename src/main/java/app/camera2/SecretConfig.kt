/*
 * The Wi-Fi part of a camera's sound/QR provisioning payload: the network name and its password.
 * Wired cameras get none (MiscHelpers.provisioningDescriptor then leaves SSID and SECRET out of the descriptor).
 */
package app.camera2

data class SecretConfig(
    @JvmField val ssid: String?,
    @JvmField val secret: String?,
)
