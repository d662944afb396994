/*
 * Bundles the data for a device property request: the controller, node and title, disabled and
 * muted flags, channels as JSON, serial and version, plus optional settings, voice settings and
 * location.
 */
package org.cyberix.android.iotapi.entity.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class DevicePropertyRequest implements Serializable {

    public final String controllerId;
    public final String nodeId;
    public final String title;
    public final boolean disabled;
    public final boolean muted;
    public String serial;
    public String version;
    /**
     * These start as empty strings rather than null, so reading them yields null only if a caller
     * assigns null.
     */
    public String networkAddress = "";
    public String password = "";
    public final JsonElement channels;
    public DeviceSettings settings;

    public VoiceSettings voiceSettings;
    private List<String> deviceLocation;

    public DevicePropertyRequest(String controllerId, String nodeId, String title, boolean disabled, boolean muted, JsonObject channels, String serial) {
        this.controllerId = controllerId;
        this.nodeId = nodeId;
        this.title = title;
        this.disabled = disabled;
        this.muted = muted;
        this.channels = channels;
        this.serial = serial;
    }

    /**
     * Stores the given raw list itself, not a copy, so later changes by the caller show up here.
     */
    public final void setDeviceLocation(List params) {
        deviceLocation = params;
    }

}
