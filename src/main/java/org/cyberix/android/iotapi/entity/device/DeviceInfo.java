/*
 * Carries a device's identity and provisioning details in mostly public, mutable fields. The
 * getters fill in for missing data: a null mac reads as an empty string, null settings are
 * replaced by a new DeviceSettings, and a null status reads as DeviceStatus.UNKNOWN. The
 * constructors prefill either a type with an operation id or a full network-join request.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DeviceInfo implements Serializable {

    public static final String WI_FI = "WIFI";
    public static final String THREAD = "THREAD";
    public static final String INITIAL = "INITIAL";

    public String deviceType;
    public String serial;
    public String mac;
    public String title;
    public String version;
    public String model;
    public String networkDevice;
    public String classType;
    public String qrCode;
    public String transport;
    public String password;
    public String code;
    public String ssid;
    public String type;
    public String operationId;

    public DeviceSettings settings;

    private DeviceStatus status;

    public DeviceInfo() {

    }

    public final String getMac() {
        return mac != null ? mac : "";
    }

    /**
     * Creates the settings on first access and keeps them, so later calls return the same object
     * and any edits made to it stay with this instance.
     */
    public final DeviceSettings getSettings() {
        if (settings == null) {
            settings = new DeviceSettings();
        }

        return settings;
    }

    public final DeviceStatus getStatus() {
        return status != null ? status : DeviceStatus.UNKNOWN;
    }

    public final void setStatus(DeviceStatus deviceStatus) {
        status = deviceStatus;
    }

    public DeviceInfo(String deviceType, String operationId) {
        this.deviceType = deviceType;
        this.operationId = operationId;
    }

    /**
     * Always marks the request as MATTER_DEVICE with type INITIAL; the pass argument is stored in
     * the password field.
     */
    public DeviceInfo(String ssid, String code, String pass, String transport, String operationId) {
        this.deviceType = "MATTER_DEVICE";
        this.ssid = ssid;
        this.password = pass;
        this.code = code;
        this.transport = transport;
        this.type = INITIAL;
        this.operationId = operationId;
    }

    public DeviceInfo(int i) {
    }
}
