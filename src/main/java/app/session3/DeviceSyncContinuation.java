/*
 * Continuation object for DeviceRepository.syncDevice, holding device, deviceId and channel fields
 * besides result and label; none of them is set in this class. i records the resume value and
 * calls syncDevice on the same repository again with three nulls and this object, so these fields
 * are that call's only inputs.
 */
package app.session3;

import api.connection.Route;

import app.util.DeviceRepository;

import org.cyberix.android.iotapi.entity.device.Device;

public final class DeviceSyncContinuation extends pg.c_2 {
    public final DeviceRepository repository;

    public Device device;

    public String deviceId;

    public Route channel;

    public int label;

    public Object result;

    public DeviceSyncContinuation(DeviceRepository deviceRepository, pg.c_2 interceptedContinuation) {
        super(interceptedContinuation);
        this.repository = deviceRepository;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        // Sign bit marks the call as resumed for the suspend state machine.
        this.label = Integer.MIN_VALUE | label;
        return this.repository.syncDevice(null, null, null, this);
    }
}
