/*
 * Resumption object for DeviceRepository.loadDevice. On resume it keeps the value, sets the top
 * bit of state, and calls loadDevice again with itself, passing nulls and false for the other
 * arguments.
 */
package app.device.flow;

import app.repository.DeviceRepository;
import coroutines.InterceptedContinuation;
import org.cyberix.android.iotapi.entity.device.Device;

public final class DeviceContinuation extends InterceptedContinuation {

    public final DeviceRepository repository;

    /**
     * Holds a Device across a suspension. This class never assigns it, so it keeps whatever value
     * the caller stored.
     */
    public Device device;

    public int state;

    public Object value;

    public DeviceContinuation(DeviceRepository deviceRepository, InterceptedContinuation interceptedContinuation) {
        super(interceptedContinuation);
        this.repository = deviceRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Only the sign bit changes; the lower bits of state are preserved.
        this.state |= Integer.MIN_VALUE;
        return this.repository.loadDevice(null, null, null, false, this);
    }
}
