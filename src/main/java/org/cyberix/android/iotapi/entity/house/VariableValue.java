/*
 * Carries a single variable value as a string.
 */
package org.cyberix.android.iotapi.entity.house;

public class VariableValue {
    public String value;
}
