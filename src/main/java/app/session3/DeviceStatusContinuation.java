/*
 * Continuation object for DeviceRepository.updateStatus. Besides result and label it carries a
 * DeviceStatusMessage, deviceId and channel, and none of these is set in this class. i records the
 * resume value and calls updateStatus on the same repository again with three nulls and this
 * object, so these fields are that call's only inputs.
 */
package app.session3;

import api.connection.Route;

import app.util.DeviceRepository;

import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage;

public final class DeviceStatusContinuation extends pg.c_2 {
    public final DeviceRepository repository;

    public DeviceStatusMessage statusMessage;

    public String deviceId;

    public Route channel;

    public int label;

    public Object result;

    public DeviceStatusContinuation(DeviceRepository deviceRepository, pg.c_2 interceptedContinuation) {
        super(interceptedContinuation);
        this.repository = deviceRepository;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        // Sign bit marks the call as resumed for the suspend state machine.
        this.label = Integer.MIN_VALUE | label;
        return this.repository.updateStatus(null, null, null, this);
    }
}
