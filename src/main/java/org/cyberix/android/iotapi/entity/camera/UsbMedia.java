/*
 * Extends SdCardBase with a public, mutable device list and a media string whose getter returns ""
 * for null.
 */
package org.cyberix.android.iotapi.entity.camera;

import java.util.List;

public class UsbMedia extends SdCardBase {
    public List<String> devices;

    private String videoserverUsbMedia;

    /** The media path as the server sent it, null when it sent none. */
    public final String getPath() {
        return videoserverUsbMedia;
    }

    public final String getVideoserverUsbMedia() {
        String str = videoserverUsbMedia;
        return  str == null ? "" : str;
    }
}
