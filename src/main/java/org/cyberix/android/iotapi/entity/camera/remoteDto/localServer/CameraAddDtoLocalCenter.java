/*
 * Camera record whose id, title, location and enabled flag are set through final setters; login,
 * password and ip have none.
 */
package org.cyberix.android.iotapi.entity.camera.remoteDto.localServer;

import java.util.Collections;
import java.util.List;

public class CameraAddDtoLocalCenter {
    private String id;
    private List<String> deviceLocation;
    private boolean isEnabled;
    private String login;
    private String title;
    private String password;
    private String ip;
    private String houseId;
    private String rtspStream;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public final void setRtspStream(String rtspStream) {
        this.rtspStream = rtspStream;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setDeviceLocation(String deviceLocation) {
        // Wraps the single location in an immutable one-element list, replacing any previous list;
        // a null argument gives a list holding null.
        this.deviceLocation = Collections.singletonList(deviceLocation);
    }

    public final void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
