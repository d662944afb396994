/*
 * Packs a camera's local server settings into an id, a title and a map holding one stream's
 * archive settings.
 */
package org.cyberix.android.iotapi.entity.camera.archive;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.android.iotapi.entity.camera.CacheModeState;
import org.cyberix.android.iotapi.entity.camera.CameraStreamType;

public class CameraLocalServerOptionsBody {
    private final String id;
    private final String title;
    private final Map<String, StreamSettingsBody> extraData;

    public CameraLocalServerOptionsBody(String camera_uuid, String server_title, CameraStreamType stream_type, int dvr_depth, CacheModeState cache_mode, int motion_state, int dvr_event_lifetime) {
        this.extraData = new HashMap<>();
        this.id = camera_uuid;
        this.title = server_title;
        // The map gets exactly one entry, keyed by the stream type's text in lowercase. A null
        // stream_type or cache_mode throws NullPointerException here.
        this.extraData.put(stream_type.toString().toLowerCase(), new StreamSettingsBody(dvr_depth, cache_mode, motion_state, dvr_event_lifetime));
    }
}
