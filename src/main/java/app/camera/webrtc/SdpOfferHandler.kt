/*
 * Handles two kinds of events for the camera player, selected by kind: a camera error for the
 * details view model, or a locally produced SDP offer that must be sent to the backend. In the
 * error case, the generation field is the backend generation captured when the handler was made,
 * and stale errors are dropped. In the offer case, the same field names the offer type: 0 is live,
 * 1 is SD-card archive, 2 and 3 are archive by URL, and 4 is ranges. Each offer bumps a counter on
 * the LiveStreamController and passes the new id to the SdpAnswerCallback pair that receives the
 * answer or failure.
 */
package app.camera.webrtc

import app.archive.OfferSender
import app.camera2.ArchiveByUrl
import app.camera2.ArchiveSd
import app.camera2.Live
import app.camera3.ActivityActionInvoker as RequestScope
import app.player.PlayerError
import app.logging.Logger3
import app.signaling.AnswerHandler
import app.util3.AppUtils
import app.webrtc.LiveStreamController
import app.webrtc.SdpAnswerCallback
import app.webrtc.WebRtcPlayer
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel

// kind 0: camera error for a given backend generation, otherwise: an SDP offer to send for the given offer type
class SdpOfferHandler(
    val generation: Int,
    val kind: Int,
    val target: Any,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        if (kind == 0) {
            val viewModel = target as CameraDetailsViewModel
            val generation = generation
            val error = value as Throwable
            // An error raised after the backend has changed since this generation is logged at
            // info and never posted, so the screen does not show errors from a stream it has left.
            if (viewModel.archiveRepository.sharedState.isStale(generation)) {
                Logger3.info("camera error dropped: backend changed (gen %d)", generation)
            } else {
                Logger3.error(error)
                viewModel.errorEvents.post(error)
            }
            return
        }
        val player = target as WebRtcPlayer
        val generation = generation
        val offer = value as String?
        val events = player.playerEvents
        // A null offer returns before any counter is bumped, so no id is spent.
        if (offer == null) return
        val controller = events
        // Type 4 counts on rangesGeneration and all other types count on sdpGeneration. For
        // example, with sdpGeneration at 6 a live offer gets id 7, which is stored back before
        // sending, so the next offer gets 8.
        val id = if (generation == 4) {
            (controller.rangesGeneration + 1).also { controller.rangesGeneration = it }
        } else {
            (controller.sdpGeneration + 1).also { controller.sdpGeneration = it }
        }
        Logger3.debug(
            "onSdpOffer offerId=%d generation=%d cameraId=%s liveCameraId=%s liveStartPending=%s",
            generation, id, controller.sdpOffer, controller.liveCameraId, controller.liveStartPending2,
        )
        when (generation) {
            0 -> {
                val screen = controller.deviceStore
                val cameraId = controller.sdpOffer
                // The answer and failure callbacks carry distinct codes for each type, even for
                // the answer and odd for the failure: 0 and 1 here, 2 and 3 for the SD archive,
                // and 4 and 5 for the URL archive.
                val onAnswer = SdpAnswerCallback(controller, generation, id, 0)
                val onFailure = SdpAnswerCallback(controller, generation, id, 1)
                Logger3.debug("sendSdpOfferLive cameraId=%s", cameraId)
                val builder = Live(cameraId, offer)
                screen.session.sendOffer(builder, RequestScope(controller.eventBus.primary, 0), AnswerHandler(9, onAnswer), onFailure)
            }
            1 -> {
                val screen = controller.deviceStore
                val cameraId = controller.sdpOffer
                val onAnswer = SdpAnswerCallback(controller, generation, id, 2)
                val onFailure = SdpAnswerCallback(controller, generation, id, 3)
                Logger3.debug("sendSdpOfferArchiveSd cameraId=%s", cameraId)
                val builder = ArchiveSd(
                    cameraId,
                    screen.session.streamId,
                    controller.liveStartTime,
                    controller.liveEndTime,
                    controller.pendingTime,
                    controller.sdpAnswer,
                    offer,
                )
                screen.session.sendOffer(builder, RequestScope(controller.eventBus.primary, 0), AnswerHandler(7, onAnswer), onFailure)
            }
            2, 3 -> {
                // Type 3 is always sent, while type 2 is sent only when sdpCache holds a URL; an
                // empty sdpCache for type 2 dispatches a PlayerError instead of sending.
                if (generation == 3 || controller.sdpCache.length != 0) {
                    val screen = controller.deviceStore
                    val archiveUrl = controller.sdpCache
                    val onAnswer = SdpAnswerCallback(controller, generation, id, 4)
                    val onFailure = SdpAnswerCallback(controller, generation, id, 5)
                    // Only the sanitized URL is logged, while the raw one goes into the request.
                    val url = AppUtils.sanitizeUrl(archiveUrl)
                    Logger3.debug("sendSdpOfferArchiveCloudOrEvi url=%s", url)
                    val builder = ArchiveByUrl(archiveUrl, offer)
                    screen.session.sendOffer(builder, RequestScope(controller.eventBus.primary, 0), AnswerHandler(8, onAnswer), onFailure)
                } else {
                    controller.eventBus.dispatch(PlayerError(100))
                }
            }
            // Type 4 still consumes a ranges id above, but it sends nothing and only logs a
            // warning.
            4 -> Logger3.warn("sendSdpOfferArchiveRangesEvi: for evi only")
        }
    }
}
