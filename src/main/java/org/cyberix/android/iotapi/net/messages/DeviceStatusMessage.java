/*
 * Socket message giving a device's ids together with its new and previous status.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.device.DeviceStatus;

public class DeviceStatusMessage extends BaseSocketMessage {
    public String deviceId;
    public String nodeId;
    public String controllerId;
    public DeviceStatus newStatus;
    public DeviceStatus oldStatus;
}
