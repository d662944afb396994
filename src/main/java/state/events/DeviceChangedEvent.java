/*
 * Couples a DeviceChanged with its DeviceChangeMessage and presents them through DeviceEvent, with
 * the message typed as Object. Two instances are equal when both parts match, and toString renders
 * Changed(event=…, message=…).
 */
package state.events;

import app.camera.model.CameraEvent;
import app.camera.model.DeviceChanged;

import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage;

public final class DeviceChangedEvent implements DeviceEvent {
    public final DeviceChanged event;
    public final DeviceChangeMessage message;

    public DeviceChangedEvent(DeviceChanged changedEvent, DeviceChangeMessage deviceChangeMessage) {
        this.event = changedEvent;
        this.message = deviceChangeMessage;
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
        if (!(obj instanceof DeviceChangedEvent)) {
            return false;
        }
        DeviceChangedEvent deviceChangedEvent = (DeviceChangedEvent) obj;
        // Neither field is null-checked, so both must be set for equals to work.
        return this.event.equals(deviceChangedEvent.event) && this.message.equals(deviceChangedEvent.message);
    }

    @Override
    public final int hashCode() {
        // Combines event.device's hash times 31 with the message hash; e.g. 2 and 3 yield 65.
        return (this.event.getDevice().hashCode() * 31) + this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "Changed(event=" + this.event + ", message=" + this.message + ')';
    }
}
