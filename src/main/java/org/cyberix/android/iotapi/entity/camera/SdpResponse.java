/*
 * Holds an SDP response's fields: type, SDP text, id, stream id, a numeric code and a URL for
 * closing the session. getSdp and getStreamId turn null into an empty string, while
 * getForceSessionCloseUrl may return null.
 */
package org.cyberix.android.iotapi.entity.camera;

public class SdpResponse {
    @tc.b_2("type")
    private String type;
    @tc.b_2("sdp")
    private String sdp;
    @tc.b_2("id")
    private String id;
    @tc.b_2("stream_id")
    private String stream_id;
    @tc.b_2("code")
    private Integer code;

    @tc.b_2("forceSessionCloseUrl")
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
