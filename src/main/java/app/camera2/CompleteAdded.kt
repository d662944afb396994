/*
 * Carries one PairingDevice; unlike CompleteOnLocalCenter, it implements no PlayerEvent.
 */
package app.camera2

import app.camera.model.PairingDevice

internal data class CompleteAdded(val device: PairingDevice)
