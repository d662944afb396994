/*
 * Socket message (DEVICE_REMOVE): the device at a node of a controller was removed.
 */
package org.cyberix.android.iotapi.net.messages;

public class DeviceRemoveMessage extends BaseSocketMessage {
    public String controllerId;
    public String nodeId;
}
