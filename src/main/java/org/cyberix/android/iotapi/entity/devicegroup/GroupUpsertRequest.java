/*
 * Request body with a group title, references to member devices and voice settings.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.entity.device.VoiceSettings;

public class GroupUpsertRequest {
    public final String title;
    public final List<DeviceRef> devices;
    public final VoiceSettings voiceSettings;

    /**
     * The given ArrayList is stored as it is, not copied, so any later change to it also changes
     * devices.
     */
    public GroupUpsertRequest(String title, ArrayList deviceRefs, VoiceSettings voiceSettings) {
        this.title = title;
        this.voiceSettings = voiceSettings;
        devices = deviceRefs;
    }

    /**
     * References a device by its id alone.
     */
    public static class DeviceRef {
        public final String deviceId;

        public DeviceRef(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
