/*
 * Error codes a WebRTC stream reports through WebRtcPeer.onError and WebRtcPlayer.errorCallback:
 * the server's SDP answer could not be obtained or applied, or the archive data channel failed,
 * timed out or closed.
 */
package app.webrtc

enum class StreamError(val code: Int) {
    GET_REMOTE_SDP_ERROR(1),
    GET_REQUEST_DATA_CHANNEL_ERROR(2),
    GET_REQUEST_DATA_CHANNEL_TIMEOUT_ERROR(3),
    GET_REQUEST_DATA_CHANNEL_CLOSED_ERROR(4),
}

/** The name WebRtcPeer and WebRtcPlayer use for the same codes. */
typealias ErrorType = StreamError
