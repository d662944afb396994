/*
 * Wrapper for a list of device classes. A missing list is returned as a new empty ArrayList on
 * each call, so additions to that list are not kept.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.ArrayList;
import java.util.List;

public class AvailableDeviceClasses {
    List<DeviceClass> availableClasses;

    public AvailableDeviceClasses() {}

    public final List<DeviceClass> getAvailableClasses() {
        return availableClasses != null ? availableClasses : new ArrayList<>();
    }
}
