/*
 * Player event wrapping one PairingDevice, compared by value.
 */
package app.camera2

import app.camera.model.PairingDevice

data class NoteStatusChange(
    val device: PairingDevice,
) : PlayerEvent
