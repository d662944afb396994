/*
 * Socket message with old and new values of a named state, for a device or camera; values are
 * untyped Objects.
 */
package org.cyberix.android.iotapi.net.messages;

public class StateValueChangeMessage extends BaseSocketMessage {
    public Object oldValue;
    public Object newValue;
    public String deviceId;
    public String cameraId;
    public String stateName;
}
