/*
 * An error the WebRTC player reports on its event bus, by code: 100 when an archive by URL is asked
 * for with no URL to send (SdpOfferHandler).
 */
package app.webrtc

data class PlayerErrorEvent(val code: Int)
