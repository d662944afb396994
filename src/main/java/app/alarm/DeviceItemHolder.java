/*
 * Mutable pairing of a DeviceSectionContext with a DeviceProperty; both fields start null.
 */
package app.alarm;

import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class DeviceItemHolder {
    public DeviceSectionContext device;
    public DeviceProperty property;
}
