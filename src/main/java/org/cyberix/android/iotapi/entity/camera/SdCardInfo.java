/*
 * Adds the raw SD card state, converted to SDStatus on each getSdStatus call.
 */
package org.cyberix.android.iotapi.entity.camera;

public class SdCardInfo extends SdCardBase {
    private String sdCardState;

    public final SDStatus getSdStatus() {
        return SDStatus.fromString(sdCardState);
    }
}
