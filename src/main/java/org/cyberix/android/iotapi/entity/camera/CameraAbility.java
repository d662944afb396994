/*
 * Describes one camera setting: its state name, current value, a control-allowed flag and two
 * optional constraints, each holding min, max and a list of strings. String and list getters never
 * return null, falling back to "" or a new empty list. The min and max getters return null only
 * when the whole constraint object is missing. getAvailableValues reads a global device setting to
 * decide whether to borrow the value-constraint list.
 */
package org.cyberix.android.iotapi.entity.camera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.network2.SslSocketFactoryProvider;

public class CameraAbility implements Serializable {

    private boolean controlAllowed;

    private String stateName;
    private String currentValue;
    private AvailableValueConstraint availableValueConstraint;
    private ValueConstraint valueConstraint;

    /**
     * When the constraint exists its primitive max is boxed, so an unset max reads as 0L rather
     * than null.
     */
    public final Long getAvailableMax() {
        AvailableValueConstraint availableValueConstraint = this.availableValueConstraint;
        if (availableValueConstraint == null) {
            return null;
        }
        return availableValueConstraint.max;
    }

    public final Long getAvailableMin() {
        AvailableValueConstraint availableValueConstraint = this.availableValueConstraint;
        if (availableValueConstraint == null) {
            return null;
        }
        return availableValueConstraint.min;
    }

    /**
     * Order: the available-constraint list if non-null, even when empty, then getValues if the
     * global fallback is on, else a new empty list. A non-null list is returned as stored, so
     * callers share it.
     */
    public final List getAvailableValues() {
        AvailableValueConstraint availableValueConstraint = this.availableValueConstraint;
        List<String> list = null;
        if (!(availableValueConstraint == null)) {
            list = availableValueConstraint.values;
        }
        if (list == null) {
            // Without available values, optionally fall back to the value constraint
            return SslSocketFactoryProvider.deviceSettings.isValueFallbackEnabled() ? getValues() : new ArrayList();
        }
        return list;
    }

    public final String getCurrentValue() {
        String currentValue = this.currentValue;
        return currentValue == null ? "" : currentValue;
    }

    public final Long getMax() {
        ValueConstraint valueConstraint = this.valueConstraint;
        if (valueConstraint == null) {
            return null;
        }
        return valueConstraint.max;
    }

    public final Long getMin() {
        ValueConstraint valueConstraint = this.valueConstraint;
        if (valueConstraint == null) {
            return null;
        }
        return valueConstraint.min;
    }

    public final String getStateName() {
        String stateName = this.stateName;
        return stateName == null ? "" : stateName;
    }

    /**
     * Returns the stored constraint list itself when present; only a missing constraint or list
     * yields a fresh empty list.
     */
    public final List getValues() {
        ValueConstraint valueConstraint = this.valueConstraint;
        List<String> list = null;
        if (!(valueConstraint == null)) {
            list = valueConstraint.values;
        }
        return list == null ? new ArrayList() : list;
    }

    public final boolean isControlAllowed() {
        return this.controlAllowed;
    }

    public final void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Both constraint classes have the same fields. min and max are primitives that default to 0,
     * so once the object exists, unset and zero look the same.
     */
    public static class ValueConstraint implements Serializable {
        public long max;
        public long min;
        public List<String> values;
    }

    public static class AvailableValueConstraint implements Serializable {
        public long max;
        public long min;
        public List<String> values;
    }
}
