/*
 * Holds one stream's archive settings. It stores the cache mode as the string returned by
 * CacheModeState.getValue, not as the CacheModeState itself.
 */
package org.cyberix.android.iotapi.entity.camera.archive;

import org.cyberix.android.iotapi.entity.camera.CacheModeState;

class StreamSettingsBody {
    private String cache_mode;
    private final int dvr_depth;
    private final int dvr_event_lifetime;
    private final int motion_state;

    public StreamSettingsBody(int dvr_depth, CacheModeState cache_mode, int motion_state, int dvr_event_lifetime) {
        this.dvr_event_lifetime = dvr_event_lifetime;
        // Throws NullPointerException when cache_mode is null.
        this.cache_mode = cache_mode.getValue();
        this.motion_state = motion_state;
        this.dvr_depth = dvr_depth;
    }

}
