/*
 * Socket message for a QR event that carries only a device id.
 */
package org.cyberix.android.iotapi.net.messages;

public class CyberixQRMessage extends BaseSocketMessage {
    public String deviceId;
}
