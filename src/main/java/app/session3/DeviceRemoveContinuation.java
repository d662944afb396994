/*
 * Continuation object for DeviceRepository.removeDevice. Besides result and label it carries
 * userId, deviceId, the confirmed flag, a DeviceRemoveMessage and channel, and none of these is
 * set in this class. i records the resume value and calls removeDevice on the same repository
 * again with three nulls and this object, so these fields are that call's only inputs.
 */
package app.session3;

import api.connection.Route;

import app.util.DeviceRepository;

import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage;

public final class DeviceRemoveContinuation extends pg.c_2 {
    public final DeviceRepository repository;

    public String userId;

    public String deviceId;

    public boolean confirmed;

    public DeviceRemoveMessage removeMessage;

    public Route channel;

    public int label;

    public Object result;

    public DeviceRemoveContinuation(DeviceRepository deviceRepository, pg.c_2 interceptedContinuation) {
        super(interceptedContinuation);
        this.repository = deviceRepository;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        // Sign bit marks the call as resumed for the suspend state machine.
        this.label = Integer.MIN_VALUE | label;
        return this.repository.removeDevice(null, null, null, this);
    }
}
