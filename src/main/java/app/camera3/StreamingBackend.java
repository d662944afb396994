/*
 * Names the two playback backends a stream can use, EXO and WEBRTC.
 */
package app.camera3;

public enum StreamingBackend {
    EXO,
    WEBRTC
}
