/*
 * Socket message with a device's upgrade progress; progress is a boxed Integer and may be null.
 */
package org.cyberix.android.iotapi.net.messages;

public class DeviceUpgradeProgressMessage extends BaseSocketMessage {
    public String deviceId;
    public Integer progress;
}
