/*
 * Mutable variant of the location-change request, with public non-final fields and no declared
 * constructor.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;
import java.util.List;

public class ChangeCameraLocationBody implements Serializable {
    public String locationId;
    public List<String> deviceIds;
    public List<String> cameraIds;
}
