/*
 * Socket message pairing a camera id with a preview URL.
 */
package org.cyberix.android.iotapi.net.messages;

public class CameraPreviewUpdateMessage extends BaseSocketMessage {
    public String cameraId;
    public String previewUrl;
}
