/*
 * Maps a list entry to the id the devices step matches devices by, with kind choosing the entry
 * type: 1 a Device (its id), 2 a DeviceTemplate (its device id), any other kind a CameraTemplate
 * (its camera id). DevicesStepObserver collects these ids into the set a DeviceIdFilter tests.
 */
package mapping;

import java.util.function.Function;

import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.script.CameraTemplate;
import org.cyberix.android.iotapi.entity.script.DeviceTemplate;

public final class IdMapper implements Function<Object, String> {
    public final int kind;

    public IdMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final String apply(Object entry) {
        switch (kind) {
            case 1:
                return ((Device) entry).getId2();
            case 2:
                return ((DeviceTemplate) entry).getDeviceId();
            default:
                return ((CameraTemplate) entry).getCameraId();
        }
    }
}
