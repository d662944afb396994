/*
 * Socket message identifying a stream turned off by camera, stream type, device and protocol.
 */
package org.cyberix.android.iotapi.net.messages;

public class VideoServerStreamOffMessage extends BaseSocketMessage {

    public String cameraId;

    public String cameraStreamType;

    public String deviceId;

    public String protocol;
}
