/*
 * Serializable condition of a script template: source type, comparison, observed and target
 * values, precision, device purpose, camera and device lists, and a nested state map. The
 * state-based getters all read the first entry of the insertion-ordered state map, which they
 * locate through getFirstStateKey.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.ConditionType;

/**
 * Условие в шаблоне сценария автоматизации
 */
public class ScriptTemplateCondition implements Serializable {
    ConditionType sourceType;
    String comparison;
    String observableValue;
    String devicePurpose;
    String targetValue;
    String precision;
    LinkedHashMap<String, LinkedHashMap<String, String>> state;
    List<CameraTemplate> cameras;
    List<DeviceTemplate> devices;

    /**
     * A null list gives a new empty list; a non-null list is returned directly.
     */
    public final List<CameraTemplate> getCameras() {
        if (cameras == null) {
            return new ArrayList<>();
        }

        return cameras;
    }

    public final String getComparison() {
        return comparison;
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

    public final String getObservableValue() {
        return observableValue;
    }

    public final String getPrecision() {
        return precision;
    }

    public final ConditionType getSourceType() {
        return sourceType;
    }

    /**
     * Получить промежуток удержания состояния
     *
     * @return Промежуток удержания состояния
     */
    public final String getHoldInterval() {
        if (state == null || state.isEmpty()) {
            return "";
        }

        // Reads "holdInterval" from the inner map of the first state key, so {"open":
        // {"holdInterval": "30"}} gives "30".
        return state.get(getFirstStateKey()).get("holdInterval");
    }

    /**
     * Returns the first key in insertion order, or "" when there is none.
     */
    public final String getFirstStateKey() {
        if (state == null || !state.keySet().stream().findFirst().isPresent()) {
            return "";
        }

        return state.keySet().stream().findFirst().get();
    }

    /**
     * Получить значения состояния
     *
     * @return Значения состояния
     */
    public final String getStateValue() {
        if (state == null || state.isEmpty()) {
            return "";
        }

        // Works like getHoldInterval but reads the "value" entry, and returns null when that entry
        // is absent.
        return state.get(getFirstStateKey()).get("value");
    }

    public final String getTargetValue() {
        return targetValue;
    }
}
