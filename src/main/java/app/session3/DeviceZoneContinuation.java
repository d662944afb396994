/*
 * Continuation object for DeviceRepository.updateZone, carrying zoneId, deviceId and channel
 * besides result and label; none of them is set in this class. i records the resume value and
 * calls updateZone on the same repository again with three nulls and this object, so these fields
 * are that call's only inputs.
 */
package app.session3;

import api.connection.Route;

import app.util.DeviceRepository;

public final class DeviceZoneContinuation extends pg.c_2 {
    public final DeviceRepository repository;

    public String zoneId;

    public String deviceId;

    public Route channel;

    public int label;

    public Object result;

    public DeviceZoneContinuation(DeviceRepository deviceRepository, pg.c_2 interceptedContinuation) {
        super(interceptedContinuation);
        this.repository = deviceRepository;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        // Sign bit marks the call as resumed for the suspend state machine.
        this.label = Integer.MIN_VALUE | label;
        return this.repository.updateZone(null, null, null, this);
    }
}
