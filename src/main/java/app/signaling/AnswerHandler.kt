/*
 * Hands the SDP of a signalling answer on to the player's answer callback (SdpAnswerCallback).
 * The offer sender delivers the answer as an SdpAnswer (WebrtcSessionCallback); kind is the offer
 * flow it answers, as SdpOfferHandler passes it: 7 SD-card archive, 8 archive by URL, 9 live.
 */
package app.signaling

import app.camera2.SdpAnswer

class AnswerHandler(val kind: Int, val onAnswer: (Any?) -> Unit) : (Any?) -> Any {
    override fun invoke(answer: Any?): Any {
        onAnswer((answer as SdpAnswer).sdp)
        return Unit
    }
}
