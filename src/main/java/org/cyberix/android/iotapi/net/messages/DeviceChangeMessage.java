/*
 * Socket message (DEVICE_CHANGE) carrying the changed device as a whole.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.device.Device;

public class DeviceChangeMessage extends BaseSocketMessage {
    public Device deviceDto;
}
