/*
 * Payload of one property change, not a socket message itself; newValueObj has no fixed type.
 */
package org.cyberix.android.iotapi.net.messages;

import com.google.gson.annotations.SerializedName;

public class DevicePropertyData {
    public String propertyKind;

    public String propertyId;

    public String nodeId;

    public String controllerId;

    @SerializedName("newValue")
    public Object newValueObj;

    @Override
    public final String toString() {
        // Example: node n1, property p2 and value 42 print as "n1, p2, 42".
        return nodeId + ", " + propertyId + ", " + newValueObj;
    }
}
