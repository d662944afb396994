/*
 * A PlayerEvent carrying one PairingDevice, compared and copied by value.
 */
package app.camera2

import app.camera.model.PairingDevice

internal data class CompleteOnLocalCenter(val device: PairingDevice) : PlayerEvent
