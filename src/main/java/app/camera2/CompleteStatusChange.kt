/*
 * Data class wrapping one PairingDevice, with value equality and copy.
 */
package app.camera2

import app.camera.model.PairingDevice

data class CompleteStatusChange(
    val device: PairingDevice,
)
