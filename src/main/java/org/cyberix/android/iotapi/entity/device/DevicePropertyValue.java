/*
 * Wraps one untyped value; the String constructor fills it and the empty constructor leaves it
 * null.
 */
package org.cyberix.android.iotapi.entity.device;

public class DevicePropertyValue {

    public Object value;

    public DevicePropertyValue() {
    }

    public DevicePropertyValue(String value) {
        this.value = value;
    }

}
