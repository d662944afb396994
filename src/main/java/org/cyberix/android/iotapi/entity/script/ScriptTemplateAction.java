/*
 * Serializable action of a script template: action type, target variable and new value, device
 * purpose, delay, notification fields, phrase, camera and device lists, and a nested state map.
 * Most getters substitute "" or an empty list for null, while actionType, devicePurpose and
 * importance are returned as is.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.ActionType2;

/**
 * Действие шаблона сценария автоматизации
 */
public class ScriptTemplateAction implements Serializable {
    ActionType2 actionType;
    String variableId;
    String newValue;
    String devicePurpose;
    int delaySecs;
    String importance;
    String message;
    boolean includeLinks;
    String phrase;
    List<CameraTemplate> cameras;
    List<DeviceTemplate> devices;
    /**
     * Outer keys name states and inner maps hold named values such as "value"; only the first
     * outer entry is ever read.
     */
    LinkedHashMap<String, LinkedHashMap<String, String>> state;

    public final ActionType2 getActionType() {
        return actionType;
    }

    /**
     * A null list gives a fresh empty list on each call; a non-null list is returned directly.
     */
    public final List<CameraTemplate> getCameras() {
        if (cameras == null) {
            return new ArrayList<>();
        }

        return cameras;
    }

    public final int getDelaySecs() {
        return delaySecs;
    }

    public final String getDevicePurpose() {
        return devicePurpose;
    }

    public final List<DeviceTemplate> getDevices() {
        if (devices == null) {
            return new ArrayList<>();
        }

        return devices;
    }

    public final String getImportance() {
        return importance;
    }

    public final String getMessage() {
        if (message == null) {
            return "";
        }

        return message;
    }

    public final String getNewValue() {
        if (newValue == null) {
            return "";
        }

        return newValue;
    }

    public final String getPhrase() {
        if (phrase == null) {
            return "";
        }

        return phrase;
    }

    /**
     * Получить значения состояния
     *
     * @return Значения состояния
     */
    public final String getStateValue() {
        if (state == null) {
            return "";
        }

        // Takes the first key of the insertion-ordered map, or "" when the map is empty, and looks
        // that key up. For {"on": {"value": "1"}} the key is "on" and the result is "1".
        LinkedHashMap<String, String> firstState =
                state.get(state != null && state.keySet().stream().findFirst().isPresent() ?
                            state.keySet().stream().findFirst().get() : 
                            "");

        // An empty map makes the lookup above return null, which is reported as "".
        if (firstState == null) {
            return "";
        }

        // The result can still be null when the first state has no "value" entry.
        return firstState.get("value");
    }

    public final String getVariableId() {
        if (variableId == null) {
            return "";
        }

        return variableId;
    }

    public final boolean isIncludeLinks() {
        return includeLinks;
    }
}
