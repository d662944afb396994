/*
 * Pairs a DeviceAdded with the DeviceAddedMessage it came with and exposes both through
 * DeviceEvent, with the message returned as a plain Object. Equality is by value over both fields,
 * and toString prints them as Added(event=…, message=…).
 */
package state.events;

import app.camera.model.DeviceAdded;
import app.camera.model.CameraEvent;

import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage;

public final class DeviceAddedEvent implements DeviceEvent {
    public final DeviceAdded event;
    public final DeviceAddedMessage message;

    public DeviceAddedEvent(DeviceAdded addedEvent, DeviceAddedMessage deviceAddedMessage) {
        this.event = addedEvent;
        this.message = deviceAddedMessage;
    }

    @Override // state.events.DeviceEvent
    public final Object getMessage() {
        return this.message;
    }

    @Override // state.events.DeviceEvent
    public final CameraEvent getEvent() {
        return this.event;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceAddedEvent)) {
            return false;
        }
        DeviceAddedEvent deviceAddedEvent = (DeviceAddedEvent) obj;
        // Both fields are dereferenced, so equals assumes a non-null event and message.
        return this.event.equals(deviceAddedEvent.event) && this.message.equals(deviceAddedEvent.message);
    }

    @Override
    public final int hashCode() {
        // The hash is event.device's hash times 31 plus the message hash, e.g. 5 and 7 give 162.
        return (this.event.getDevice().hashCode() * 31) + this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "Added(event=" + this.event + ", message=" + this.message + ')';
    }
}
