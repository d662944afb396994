/*
 * Socket message (DEVICE_ADD) carrying the device that was added to the house.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.device.Device;

public class DeviceAddedMessage extends BaseSocketMessage {
    public Device deviceInfo;
}
