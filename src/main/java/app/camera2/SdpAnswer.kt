/*
 * Holds the SDP answer as raw text, compared by value.
 */
package app.camera2

data class SdpAnswer(val sdp: String)
