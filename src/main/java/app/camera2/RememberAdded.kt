/*
 * A PlayerEvent whose only field is the PairingDevice it concerns.
 */
package app.camera2

import app.camera.model.PairingDevice

data class RememberAdded(
    val device: PairingDevice
) : PlayerEvent
