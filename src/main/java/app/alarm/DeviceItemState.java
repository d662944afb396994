/*
 * Mutable pairing of a DeviceSectionContext and a DeviceProperty; fields are null until assigned.
 */
package app.alarm;

import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class DeviceItemState {
    public DeviceSectionContext device;
    public DeviceProperty property;
}
