/*
 * Socket message naming a device group, with the type values used for group events.
 */
package org.cyberix.android.iotapi.net.messages;

public class DeviceGroupMessage extends BaseSocketMessage {
    public String groupId;
    /**
     * Values of the inherited type field for group events; only DEVICE_GROUP_REMOVE is tested
     * here.
     */
    public static final String DEVICE_GROUP_STATE_CHANGE = "DEVICE_GROUP_STATE_CHANGE";
    public static final String DEVICE_GROUP_CREATE = "DEVICE_GROUP_CREATE";
    public static final String DEVICE_GROUP_REMOVE = "DEVICE_GROUP_REMOVE";
    public static final String GROUP_DEVICE_MOVE = "GROUP_DEVICE_MOVE";

    public final boolean isGroupRemove() {
        // The constant comes first, so a null type yields false instead of throwing.
        return DEVICE_GROUP_REMOVE.equals(this.type);
    }
}
