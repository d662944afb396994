/*
 * Wraps a single PairingDevice as an immutable value with value equality.
 */
package app.camera2

import app.camera.model.PairingDevice

data class NoteAdded(val device: PairingDevice)
