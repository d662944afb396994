/*
 * Socket message describing a device property change, holding the raw DevicePropertyData plus the
 * device id. The three string getters fall back to an empty string, getValue to "0" and isDisabled
 * to false when the data or the needed part is missing. getValue and isDisabled each pass the
 * String.valueOf text of newValueObj to SharedHelpers.parseJson, so every call does its own parse
 * and nothing is cached.
 */
package org.cyberix.android.iotapi.net.messages;

import app.util2.SharedHelpers;

import com.google.gson.JsonObject;

public class PropChangeMessage extends BaseSocketMessage {
    public DevicePropertyData devicePropertyData;
    public String deviceId;

    /**
     * Returns nodeId, or "" when devicePropertyData or its nodeId is null; getPropertyKind and
     * getPropertyId follow the same pattern.
     */
    public final String getNodeId() {
        String result;
        if (this.devicePropertyData != null) {
            String nodeId = this.devicePropertyData.nodeId;
            if (nodeId != null) {
                result = nodeId;
                return result;
            }
        }

        result = "";

        return result;
    }

    public final String getPropertyKind() {
        String result;
        if (this.devicePropertyData != null) {
            String propertyKind = this.devicePropertyData.propertyKind;
            if (propertyKind != null) {
                result = propertyKind;
                return result;
            }
        }

        result = "";

        return result;
    }

    public final String getPropertyId() {
        String result;
        if (this.devicePropertyData != null) {
            String propertyId = this.devicePropertyData.propertyId;
            if (propertyId != null) {
                result = propertyId;
                return result;
            }
        }

        result = "";

        return result;
    }

    /**
     * Starts from "0" and keeps it when devicePropertyData or newValueObj is null; otherwise the
     * default is replaced by what the parsed object yields for "value" when that entry is present
     * and not null.
     */
    public final String getValue() {
        String value = "0";
        if (this.devicePropertyData != null) {
            Object newValueObj = this.devicePropertyData.newValueObj;
            if (newValueObj != null) {
                JsonObject jsonObject = SharedHelpers.parseJson(String.valueOf(newValueObj)).getAsJsonObject();
                if (jsonObject.has("value") && !jsonObject.get("value").isJsonNull()) {
                    value = jsonObject.get("value").getAsString();
                }
            }
        }

        return value;
    }

    public final boolean isDisabled() {
        boolean disabled = false;
        if (this.devicePropertyData != null) {
            Object newValueObj = this.devicePropertyData.newValueObj;
            if (newValueObj != null) {
                JsonObject jsonObject = SharedHelpers.parseJson(String.valueOf(newValueObj)).getAsJsonObject();
                // Checking the key first keeps false as the answer when the payload has no
                // "disabled" entry.
                if (jsonObject.has("disabled")) {
                    disabled = jsonObject.get("disabled").getAsBoolean();
                }
            }
        }

        return disabled;
    }
}
