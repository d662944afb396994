/*
 * Exposes devices, speakers and an always-on flag, with null-safe getters for both lists.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.ArrayList;
import java.util.List;

public class GuardSuitableResponse {

    private List<Device> devices;

    private List<Speaker> speakers;

    private boolean isAlwaysOn;

    public final List<Device> getNonNullDevices() {
        // The empty list is created fresh on each call and never stored, so adding to it does not
        // change this response. A non-null list is returned as the field itself, so changes to it
        // reach the response.
        return devices == null ? new ArrayList<>() : devices;
    }
    public final List<Device> getDevices() {
        return devices;
    }

    public final List<Speaker> getNonNullSpeakers() {
        return speakers == null ? new ArrayList<>() : speakers;
    }

    public final boolean isAlwaysOn() {
        return isAlwaysOn;
    }

}
