/*
 * One guarded device or camera whose values come either from its own fields or from the objectInfo
 * JSON object. Most id getters prefer the field and fall back to objectInfo, while device status
 * prefers objectInfo; a missing key gives an empty string. Guard status comes from guardStatus
 * first, then from guardDeviceStatus. copyStateFrom overlays another model's display and status
 * values, writing some of them into objectInfo so that the JSON-first getters pick them up.
 */
package org.cyberix.android.iotapi.entity.house;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class GuardModel {

    /**
     * Values returned by getType: camera when a camera id is present, device otherwise.
     */
    public static final int TYPE_DEVICE = 1;
    public static final int TYPE_CAMERA = 2;

    private String deviceId;
    private String propertyKind;
    private boolean muted;
    private String guardDeviceType;
    private String nodeId;
    private String zone;
    private String zoneTitle;
    private String sectionTitle;
    private String section;
    private Long timeBreakIn;
    private String title;
    private String deviceStatus;
    private String controllerId;
    private String cameraId;
    private String preview;
    /**
     * Created at construction so that copyStateFrom can write a code and message into it.
     */
    private final GuardStatus guardDeviceStatus = new GuardStatus();
    private GuardStatus guardStatus;
    /**
     * Starts as an empty object; the getters still check it for null before reading.
     */
    private JsonObject objectInfo = new JsonObject();

    public final String getCameraId() {
        String str = this.cameraId;
        // Only a null field falls back to objectInfo; an empty field string is returned as is. The
        // other id getters follow the same rule.
        return str != null ? str : getInfoValue("cameraId");
    }

    public final String getCameraPreview() {
        String str = this.preview;
        return str != null ? str : getInfoValue("cameraPreview");
    }

    public final String getControllerId() {
        String str = this.controllerId;
        return str != null ? str : getInfoValue("controllerId");
    }

    public final String getDeviceId() {
        String str = this.deviceId;
        return str != null ? str : getInfoValue("deviceId");
    }

    public final String getDeviceStatus() {
        String infoValue = getInfoValue("deviceStatus");
        // Order is reversed here: a non-empty objectInfo value wins, otherwise the field is
        // returned, which may be null.
        return !infoValue.isEmpty() ? infoValue : this.deviceStatus;
    }

    public final EStatusCode getGuardStatusCode() {
        GuardStatus guardStatus = this.guardStatus;
        // guardStatus wins when it is set; otherwise the code of guardDeviceStatus is used, and
        // EXCLUDE only if that is null too. The message getter below follows the same order with
        // "" last.
        return guardStatus != null ? guardStatus.getStatusCode() : guardDeviceStatus != null
            ? this.guardDeviceStatus.getStatusCode() :
                EStatusCode.EXCLUDE;
    }

    public final String getGuardStatusMessage() {
        GuardStatus guardStatus = this.guardStatus;
        return guardStatus != null ? guardStatus.getMessage() : guardDeviceStatus != null ?
                guardDeviceStatus.getMessage() :
                "";
    }

    public final String getTitle() {
        return this.title;
    }

    public final GuardStatus getGuardStatus() {
        return this.guardStatus;
    }

    public final void setGuardStatus(GuardStatus guardStatus) {
        this.guardStatus = guardStatus;
    }

    public final String getCameraOrDeviceId() {
        // Type 1 means device, so a camera-type model returns its camera id.
        return getType() == 1 ? getDeviceId() : getCameraId();
    }

    public final int getType() {
        JsonObject jsonObject = this.objectInfo;
        // Counts as a camera when objectInfo has a cameraId key, even with an empty value, or when
        // the cameraId field is non-empty. With a null field and no key the result is 1, a device.
        return ((jsonObject != null && jsonObject.has("cameraId")) || !TextUtils.isEmpty(cameraId)) ? 2 : 1;
    }

    public final String getNodeId() {
        String str = this.nodeId;
        return str != null ? str : getInfoValue("nodeId");
    }


    public final String getInfoValue(String str) {
        JsonObject jsonObject = this.objectInfo;
        // A null objectInfo or a missing key gives empty; getAsString on a JSON null or object
        // value throws.
        return jsonObject == null || !jsonObject.has(str) ? "" :
                this.objectInfo.get(str).getAsString();
    }

    public final String getPropertyKind() {
        String str = this.propertyKind;
        return str != null ? str : getInfoValue("propertyKind");
    }

    public final Long getTimeBreakIn() {
        JsonObject jsonObject = this.objectInfo;
        // Without objectInfo the field is used, with null meaning 0.
        if (jsonObject == null) {
            Long l = this.timeBreakIn;
            return l != null ? l : 0L;
        }
        // A number or numeric string parses: copyStateFrom stores "1500" as text, and this returns
        // 1500. UnsupportedOperationException, as for a JSON null, falls through to the field. A
        // non-numeric string throws NumberFormatException, which is not caught here.
        if (jsonObject.has("timeBreakIn")) {
            try {
                return this.objectInfo.get("timeBreakIn").getAsLong();
            } catch (UnsupportedOperationException ignored) {
            }
        }
        Long l2 = this.timeBreakIn;
        return l2 != null ? l2 : 0L;
    }

    public final String getZoneTitle() {
        return this.zoneTitle;
    }

    public final void copyStateFrom(GuardModel guardModel) {
        // A null section is copied as null.
        this.section = guardModel.section;
        this.sectionTitle = guardModel.sectionTitle;
        this.zone = guardModel.zone;
        this.zoneTitle = guardModel.zoneTitle;
        this.title = guardModel.title;
        this.timeBreakIn = guardModel.timeBreakIn;
        // Written into objectInfo because getDeviceStatus and getTimeBreakIn read objectInfo
        // first, so the copied values win over this model's own fields. A null device status is
        // stored as an empty string.
        this.objectInfo.addProperty("deviceStatus",
                guardModel.getDeviceStatus() != null ? guardModel.getDeviceStatus() : "");
        this.objectInfo.addProperty("timeBreakIn",
                String.valueOf(guardModel.getTimeBreakIn()));
        // The source's resolved code and message go into guardDeviceStatus. guardStatus is then
        // replaced even with null, so a source without guardStatus leaves the getters reading the
        // copied values.
        this.guardDeviceStatus.setStatusCode(guardModel.getGuardStatusCode());
        this.guardDeviceStatus.setMessage(guardModel.getGuardStatusMessage());
        this.guardStatus = guardModel.guardStatus;
    }
}
