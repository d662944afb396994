/*
 * Wraps a PairingDevice, and toString prints it under the name NoteStatusChange.
 */
package app.camera2

import app.camera.model.PairingDevice

data class NoteStatusChange2(val device: PairingDevice) {
    override fun toString(): String = "NoteStatusChange(device=$device)"
}
