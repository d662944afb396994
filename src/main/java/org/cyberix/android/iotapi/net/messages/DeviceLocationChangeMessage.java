/*
 * Socket message carrying the full device whose location changed.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.device.Device;

public class DeviceLocationChangeMessage extends BaseSocketMessage {
    public Device device;
}
