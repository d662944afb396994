/*
 * Socket message with a device's upgrade result. The status field is plain text, while
 * UpgradeStatus lists SUCCESS and ERROR.
 */
package org.cyberix.android.iotapi.net.messages;

public class DeviceUpgradeStatusMessage extends BaseSocketMessage {

    public enum UpgradeStatus {
        SUCCESS,
        ERROR
    }

    public String deviceId;
    public String status;
}
