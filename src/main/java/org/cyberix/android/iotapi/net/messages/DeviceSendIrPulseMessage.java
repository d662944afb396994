/*
 * Socket message with the outcome of sending an infrared pulse: a success flag, code, message, ids
 * and the resulting state.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.device.irdevices.IrDeviceInfo;

public class DeviceSendIrPulseMessage extends BaseSocketMessage {
    public boolean success;
    public String deviceId;
    public String controllerId;
    public String hubId;
    public String value;
    public String key;
    public int code;
    public String message;
    public IrDeviceInfo.IrDeviceState currentState;
}
