/*
 * Peer events that WebRtcPeer raises through DataChannelTask, routed to the WebRtcPlayer that
 * built the peer. Kind 0 (play started on the data channel, or ICE completed for a live offer)
 * reports the stream as flowing and kind 1 (empty buffer, or ICE disconnected) as stalled, both
 * through remoteSdpCallback, whose owner shows playing or buffering. Kind 2 (connection
 * established) resets the ICE retry count. Kind 3 (the peer closed its session) marks the player
 * as restarting, so the next switchNode rebuilds the peer instead of reusing it.
 */
package app.webrtc

import app.common.Logger3

class EventCallback(val player: WebRtcPlayer, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> player.remoteSdpCallback(true)
            1 -> player.remoteSdpCallback(false)
            2 -> player.iceRetryCount = 0
            else -> {
                Logger3.info("WebRTC session closed by the peer, cameraId=%s", player.cameraId)
                player.restarting = true
            }
        }
    }
}
