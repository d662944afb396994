/*
 * Receives the asynchronous outcome of an SDP request and applies it to a LiveStreamController
 * only if the request is still current. Kinds come in answer/error pairs for three flows: 0 and 1
 * for live, 2 and 3 for SD archive, and 4 and any other value for cloud archive. Staleness is
 * judged by LiveStreamController.isCurrentGeneration, using the mode and generation captured when
 * the callback was built. For example, a callback made with generation 3 is dropped with a warning
 * once invalidatePendingSdp has raised sdpGeneration to 4.
 */
package app.webrtc

import app.common.Logger3
import app.player.PlayerError

class SdpAnswerCallback(
    val controller: LiveStreamController,
    val mode: Int,
    val generation: Int,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Answer kinds cast the value to a non-null String, so a null or non-string value
                // throws here before the generation check.
                val sdpAnswer = value as String
                if (!LiveStreamController.isCurrentGeneration(controller, mode, generation)) {
                    Logger3.warn("Ignoring stale SDP live answer generation=%d", generation)
                } else {
                    controller.webrtcClient.setRemoteSdp(sdpAnswer)
                }
            }
            1 -> {
                // Error kinds accept null: the stack trace is then skipped, but PlayerError(100)
                // is still dispatched.
                val error = value as Throwable?
                if (!LiveStreamController.isCurrentGeneration(controller, mode, generation)) {
                    Logger3.warn("Ignoring stale SDP live error generation=%d", generation)
                } else {
                    controller.liveStartPending = false
                    error?.printStackTrace()
                    controller.eventBus.dispatch(PlayerError(100))
                }
            }
            2 -> {
                val sdpAnswer = value as String
                if (!LiveStreamController.isCurrentGeneration(controller, mode, generation)) {
                    Logger3.warn("Ignoring stale SDP SD archive answer generation=%d", generation)
                } else {
                    controller.webrtcClient.setRemoteSdp(sdpAnswer)
                }
            }
            3 -> {
                val error = value as Throwable?
                if (!LiveStreamController.isCurrentGeneration(controller, mode, generation)) {
                    Logger3.warn("Ignoring stale SDP SD archive error generation=%d", generation)
                } else {
                    error?.printStackTrace()
                    controller.eventBus.dispatch(PlayerError(100))
                }
            }
            4 -> {
                val sdpAnswer = value as String
                if (!LiveStreamController.isCurrentGeneration(controller, mode, generation)) {
                    Logger3.warn("Ignoring stale SDP cloud archive answer generation=%d", generation)
                } else {
                    controller.webrtcClient.setRemoteSdp(sdpAnswer)
                }
            }
            else -> {
                val error = value as Throwable?
                if (!LiveStreamController.isCurrentGeneration(controller, mode, generation)) {
                    Logger3.warn("Ignoring stale SDP cloud archive error generation=%d", generation)
                } else {
                    error?.printStackTrace()
                    // Only the cloud flow marks the player's cloud archive as failed, and only the
                    // live flow above clears liveStartPending.
                    controller.webrtcClient.cloudArchiveFailed = true
                    controller.eventBus.dispatch(PlayerError(100))
                }
            }
        }
    }
}
