/*
 * Serializable description of a device group with its member devices, control way, states and
 * warnings. classType is kept as a raw string and resolved through EDeviceClassType.findByLabel on
 * every getClassType call. getDevices, getId and getTitle substitute empty values for null.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.device.ValidationWarning;
import org.cyberix.android.iotapi.entity.device.VoiceSettings;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public class Group implements Serializable {
    public String id;
    public String houseId;
    public String title;
    private String classType;
    public List<GroupDevice> devices;
    public GroupControlWay controlWay;
    public List<GroupState> state;
    public List<ValidationWarning> validationWarnings;
    public int deviceCount;
    public DeviceStatus status;
    private VoiceSettings voiceSettings;

    /**
     * Returns the stored list when it is set, so callers can change the group's devices through
     * it. When it is null, a new empty list is returned and changes to that list are lost.
     */
    public final List getDevices() {
        return devices == null ? new ArrayList() : devices;
    }

    public final EDeviceClassType getClassType() {
        return EDeviceClassType.findByLabel(classType);
    }

    public final String getId() {
        return id == null ? "" : id;
    }

    public final String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Unlike the other getters, this one returns null when no voice settings are set.
     */
    public final VoiceSettings getVoiceSettings() {
        return voiceSettings;
    }
}
