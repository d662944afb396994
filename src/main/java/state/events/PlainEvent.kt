/*
 * Wraps a CameraEvent as a DeviceEvent with no message, so getMessage always returns Unit.
 */
package state.events

import app.camera.model.CameraEvent

data class PlainEvent(private val event: CameraEvent) : DeviceEvent {
    override fun getMessage(): Any = Unit
    override fun getEvent(): CameraEvent = event
    override fun toString(): String = "Plain(event=$event)"
}
