/*
 * Serializable request that moves the listed devices and cameras into the location with the given
 * id. The lists passed in are stored by reference, not copied.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeLocationBody implements Serializable {
    public final String locationId;
    public final List<String> deviceIds;
    public final List<String> cameraIds;

    public ChangeLocationBody(String locationId, ArrayList<String> deviceIds, ArrayList<String> cameraIds) {
        this.locationId = locationId;
        this.deviceIds = deviceIds;
        this.cameraIds = cameraIds;
    }
}
