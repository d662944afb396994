/*
 * Mutable per-stream details: source, integer state and motion state, cache mode, dvr depth and
 * event lifetime, dvr path and archive URL.
 */
package org.cyberix.android.iotapi.entity.camera.remoteDto.localServer;

public class StreamInfoDto {

    public String source;
    public int state;
    public String cache_mode;
    public int dvr_depth;
    public int dvr_event_lifetime;
    public String dvr_path;
    public String archive_url;
    public int motion_state;


}
