/*
 * Socket message with a camera id and a raw SD card status string.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.camera.SDStatus;

public class SdStatusChangeMessage extends BaseSocketMessage {

    private String sdCardStatus;

    public String cameraId;

    /**
     * Converts the stored text through SDStatus.fromString on every call rather than caching it.
     */
    public final SDStatus getSdCardStatus() {
        return SDStatus.fromString(this.sdCardStatus);
    }

    /** getSdCardStatus under the name the cameras tab reads it by. */
    public final SDStatus getSdStatus() {
        return getSdCardStatus();
    }
}
