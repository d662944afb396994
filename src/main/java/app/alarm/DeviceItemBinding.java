/*
 * Holds a DeviceSectionContext and one DeviceProperty together; both start null.
 */
package app.alarm;

import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class DeviceItemBinding {
    public DeviceSectionContext device;
    public DeviceProperty property;
}
