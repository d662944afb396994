/*
 * Socket message describing a camera record download: ids, a text status, a URL and names.
 */
package org.cyberix.android.iotapi.net.messages;

public class CameraRecordDownloadMessage extends BaseSocketMessage{
    public String cameraId;
    public String recordId;
    public String status;
    public String recordUrl;
    public String fileName;
    public String recordName;
}
