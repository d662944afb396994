/*
 * Socket message with the SD card reset status text and the camera id.
 */
package org.cyberix.android.iotapi.net.messages;

public class SdCardResetMessage extends BaseSocketMessage {

    public String sdCardResetStatus;

    public String cameraId;
}
