/*
 * Holds an SDP response's fields: type, SDP text, id, stream id, a numeric code and a URL for
 * closing the session. getSdp and getStreamId turn null into an empty string, while
 * getForceSessionCloseUrl may return null.
 */
package org.cyberix.android.iotapi.entity.camera;

public class SdpResponse {
    @com.google.gson.annotations.SerializedName("type")
    private String type;
    @com.google.gson.annotations.SerializedName("sdp")
    private String sdp;
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.SerializedName("stream_id")
    private String stream_id;
    @com.google.gson.annotations.SerializedName("code")
    private Integer code;

    @com.google.gson.annotations.SerializedName("forceSessionCloseUrl")
    private String forceSessionCloseUrl;

    public final String getForceSessionCloseUrl() {
        return forceSessionCloseUrl;
    }

    public final String getSdp() {
        String str = sdp;
            return str == null ? "" : str;
    }

    public final String getStreamId() {
    String str = stream_id;
    return str == null ? "" : str;
    }
}
