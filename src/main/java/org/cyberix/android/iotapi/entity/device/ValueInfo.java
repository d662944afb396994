/*
 * Describes the allowed values for a device state: a map of named integer limits, a list of valid
 * values, and type and class names. All fields are public, mutable and possibly null.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ValueInfo implements Serializable {
    /**
     * Limitation values.
     */
    public Map<String, Integer> valueLimits;
    /**
     * Valid device state values
     */
    public List<String> values;
    /**
     * Value data type
     */
    public String valueType;

    /**
     * Value class name
     */
    public String className;
}
