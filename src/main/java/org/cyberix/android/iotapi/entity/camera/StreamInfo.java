/*
 * Holds a video stream's archive and recording settings, built either from a StreamInfoDto or
 * through the create and createDisabled factories, and changed through setters. String getters
 * turn null into an empty string. DVR depth is kept as text and read back as an int, with 0
 * standing for both an unset and an unparseable depth.
 */
package org.cyberix.android.iotapi.entity.camera;

import java.io.Serializable;

import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.StreamInfoDto;

/**
 * Информация о потоке с видеокамер.
 */
public class StreamInfo implements Serializable {
    private String archiveUrl;
    private String source;
    private String cacheMode;
    private String dvrDepth;
    private int dvrEventLifetime;
    private int motionState;
    private int state; // 1/0 enable/disable

    private StreamInfo() {
    }

    public StreamInfo(StreamInfoDto agent_GET) {
        this.archiveUrl = agent_GET.archive_url;
        this.cacheMode = agent_GET.cache_mode;
        this.dvrDepth = String.valueOf(agent_GET.dvr_depth);
        this.dvrEventLifetime = agent_GET.dvr_event_lifetime;
        this.motionState = agent_GET.motion_state;
        this.source = agent_GET.source;
        this.state = agent_GET.state;
    }

    /**
     * Gives cacheMode "off", state 0 and an empty dvrDepth, so getDvrDepthValue returns 0.
     */
    public static StreamInfo createDisabled() {
        StreamInfo streamInfo = new StreamInfo();
        streamInfo.archiveUrl = "";
        streamInfo.dvrDepth = "";
        streamInfo.source = "";
        streamInfo.cacheMode = "off";
        streamInfo.dvrEventLifetime = 0;
        streamInfo.motionState = 0;
        streamInfo.state = 0;
        return streamInfo;
    }

    /**
     * Gives cacheMode "cont+event" and state 1; dvrDepth is stored as passed, so "7" reads back as
     * 7 and "abc" as 0.
     */
    public static StreamInfo create(String archiveUrl, String dvrDepth) {
        StreamInfo streamInfo = new StreamInfo();

        streamInfo.archiveUrl = archiveUrl;
        streamInfo.dvrDepth = dvrDepth;
        streamInfo.source = "";
        streamInfo.cacheMode = "cont+event";
        streamInfo.dvrEventLifetime = 0;
        streamInfo.motionState = 0;
        streamInfo.state = 1;
        return streamInfo;
    }

    public final String getArchiveUrl() {
        String str = archiveUrl;
        return  str == null ? "" : str;
    }

    public final String getSource() {
        String str = source;
        return str == null ? "" : str;
    }

    public final String getCacheMode() {
        String str = cacheMode;
        return str == null ? "" : str;
    }

    /**
     * Integer.parseInt throws for null, empty or non-numeric text, and the catch turns all of
     * these into 0.
     */
    public final int getDvrDepthValue() {
        try {
            return Integer.parseInt(dvrDepth);
        } catch (Exception e) {
            return 0;
        }
    }

    public final int getDvrEventLifetime() {
        return dvrEventLifetime;
    }

    public final int getMotionState() {
        return motionState;
    }

    public final void setCacheMode(CacheModeState cache_state) {
        cacheMode = cache_state.getValue();
    }

    /**
     * Zero is stored as null rather than "0", which getDvrDepthValue still reads back as 0;
     * setDvrDepth(30) stores "30".
     */
    public final void setDvrDepth(int days) {
        if (days == 0) {
            dvrDepth = null;
        } else {
            dvrDepth = String.valueOf(days);
        }
    }

    public final void setDvrEventLifetime(int days) {
        dvrEventLifetime = days;
    }
}
