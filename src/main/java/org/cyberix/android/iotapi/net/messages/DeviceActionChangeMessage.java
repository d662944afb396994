/*
 * Socket message reporting one action of a device: its property, key, value, and a description of
 * the allowed values.
 */
package org.cyberix.android.iotapi.net.messages;

import java.util.List;

public class DeviceActionChangeMessage extends BaseSocketMessage {
    public String deviceId;
    public DeviceAction deviceAction;

    public static class DeviceAction {
        public String propertyId;
        public String key;
        public String title;
        public boolean reportable;
        public String value;
        public DeviceValueInfo valueInfo;

        /**
         * A null key or value is returned as an empty string, so these getters never return null.
         */
        public final String getKey() {
            return key != null ? key : "";
        }

        public final String getValue() {
            return value != null ? value : "";
        }
    }

    public static class DeviceValueInfo {
        public String valueType;
        public String className;
        public List<String> values;
        public DeviceRangeValueLimits valueLimits;
    }

    public static class DeviceRangeValueLimits {
        /**
         * These are primitive ints, so min and max read 0 until they are set.
         */
        public int min;
        public int max;
    }
}
