/*
 * Playback command pairing a camera id with an SDP offer.
 */
package app.camera2

data class Live(val cameraId: String, val sdpOffer: String) : PlaybackCommand
