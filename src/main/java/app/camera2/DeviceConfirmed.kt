/*
 * Wraps a PairingDevice to signal that the device was confirmed.
 */
package app.camera2

import app.camera.model.PairingDevice

data class DeviceConfirmed(
    val device: PairingDevice,
)
