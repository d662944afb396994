/*
 * The two players a camera screen can show: ExoPlayer (HLS, RTMP and progressive streams) or the
 * WebRTC renderer.
 */
package app.camera3

enum class PlayerKind {
    EXO,
    WEBRTC,
}
