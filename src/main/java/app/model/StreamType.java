/*
 * Classifies video streams, either from a type name through fromString or from a URL through isHls
 * and isRtmp.
 */
package app.model;

/**
 * Video stream types.
 */
public enum StreamType {
    /* RTMP stream type. */
    RTMP,
    /* HLS stream type. */
    HLS,
    /* RTSP stream type. */
    RTSP,
    /* unrecognized stream type. */
    UNKNOWN;

    public static StreamType fromString(String text) {
        for (StreamType b : StreamType.values()) {
            // Matches the constant name ignoring case, so "hls" gives HLS. Null or an unmatched
            // string gives UNKNOWN.
            if (b.name().equalsIgnoreCase(text)) {
                return b;
            }
        }
        return UNKNOWN;
    }

    /**
     * Check url type. Its guess
     * @param mediaUrl should contain terms "rtmp" or "m3u8"
     * @return true if its hls
     */
    public static boolean isHls(String mediaUrl) {
        // m3u8 is tested before rtmp, so a URL containing both counts as HLS. mediaUrl must be
        // non-null.
        StreamType streamType = mediaUrl.contains("m3u8") ? HLS : mediaUrl.contains("rtmp") ? RTMP : UNKNOWN;
        return streamType == HLS;
    }

    /**
     * Check url type. Its guess
     * @param mediaUrl should contain terms "rtmp" or "m3u8"
     * @return true if its rtmp
     */
    public static boolean isRtmp(String mediaUrl) {
        // This is the same test as isHls, so a URL containing m3u8 is never RTMP even if it also
        // contains rtmp.
        StreamType streamType = mediaUrl.contains("m3u8") ? HLS : mediaUrl.contains("rtmp") ? RTMP : UNKNOWN;
        return streamType == RTMP;
    }
}
