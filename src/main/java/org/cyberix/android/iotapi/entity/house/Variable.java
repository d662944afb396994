/*
 * Describes a variable with a type, id, title, current value and enum options, and hides a fixed
 * set of option ids from display. findEnumValueIndex searches the filtered copy from
 * getVisibleEnumValues, so its index counts visible options only.
 */
package org.cyberix.android.iotapi.entity.house;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Variable implements Serializable {
    public String type;
    public String id = "";
    public String title = "";
    public String value = "";
    public boolean showInHeader;
    public boolean system;
    private final List<EnumValue> enumValues = new ArrayList<>();

    public List getEnumValues() {
        return enumValues == null ? new ArrayList<>() : enumValues;
    }

    /** The enum values typed, for callers that read their ids and titles. */
    public List<EnumValue> getValues() {
        return enumValues == null ? new ArrayList<>() : enumValues;
    }

    public ArrayList<EnumValue> getVisibleEnumValues() {
        ArrayList<EnumValue> values = new ArrayList<>(getEnumValues());
        for (Iterator<EnumValue> iterator = values.iterator(); iterator.hasNext(); ) {
            EnumValue value = iterator.next();
            // Filtering works on a copy, so enumValues itself never changes; any id not listed
            // here stays visible.
            switch (value.id) {
                case "reArmingGuard":
                case "disarming":
                case "arming":
                case "cancelGuard":
                case "canceled":
                case "error":
                case "rearming":
                case "deviceConnectError":
                case "controllerConnectError":
                case "excluded":
                case "deviceExcluded":
                case "notReady":
                    iterator.remove();
                    break;
            }
        }
        return values;
    }

    public int findEnumValueIndex(String value) {
        List<EnumValue> values = getVisibleEnumValues();
        int result = -1;
        // The loop does not stop at a match, so with duplicate ids the last index wins; -1 means
        // the id is absent or hidden.
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).id.equals(value))
                result = i;
        }
        return result;
    }
}
