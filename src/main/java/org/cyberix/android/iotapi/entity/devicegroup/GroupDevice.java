/*
 * Serializable member of a group, identified by device, node and controller ids, with its states
 * and status.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import java.io.Serializable;
import java.util.List;

import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public class GroupDevice implements Serializable {
    public String deviceId;
    public String nodeId;
    public String controllerId;
    public String title;
    private String classType;
    public List<GroupState> state;
    public DeviceStatus status;

    /**
     * Resolves the stored label on each call, so a label that changes shows up in the next call.
     */
    public final EDeviceClassType getClassType() {
        return EDeviceClassType.findByLabel(classType);
    }
}
