/*
 * Common view of device events: the CameraEvent plus its untyped message.
 */
package state.events;

import app.camera.model.CameraEvent;

public interface DeviceEvent {
    CameraEvent getEvent();

    Object getMessage();
}
