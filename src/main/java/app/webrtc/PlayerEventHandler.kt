/*
 * Routes one kind of player event, chosen at construction, into the LiveStreamController. Kinds 1
 * and 2 clear the pending-start flag, kinds 2 and 3 post a PlaybackState to the stream fragment,
 * kind 0 hands an error to the event bus, and any other kind only logs how many archive ranges
 * arrived.
 */
package app.webrtc

import app.camera3.CameraStreamFragment
import app.camera3.PlayerManager as PlaybackTarget
import app.player.PlayerError
import app.common.Logger3
import playback.PlaybackState

class PlayerEventHandler(
    val owner: LiveStreamController,
    val kind: Int,
) : Function1<Any?, Any> {

    override fun invoke(arg: Any?) {
        when (kind) {
            // The Int argument is the player's error code, handed to the event bus as a PlayerError.
            0 -> owner.eventBus.dispatch(PlayerError(arg as Int))
            1 -> {
                val errorCode = arg as Int
                Logger3.warn(
                    "WebRTCPlayer error, clear live pending errorCode=%d liveCameraId=%s",
                    errorCode,
                    owner.liveCameraId,
                )
                owner.liveStartPending2 = false
                // With no liveChannel set, the code is dropped.
                owner.liveChannel?.invoke(errorCode)
            }
            2 -> {
                Logger3.info(
                    "WebRTCPlayer prepared isPlaying=%s liveCameraId=%s",
                    arg as Boolean,
                    owner.liveCameraId,
                )
                owner.liveStartPending2 = false
                val dispatch = owner.eventBus
                // true gives PLAYING and false gives PAUSED, while kind 3 maps false to BUFFERING
                // instead.
                val state = if (arg) PlaybackState.PLAYING else PlaybackState.PAUSED
                (dispatch.primary as CameraStreamFragment).postUpdate(
                    PlaybackStateAction(state, dispatch.secondary as PlaybackTarget)
                )
            }
            3 -> {
                val dispatch = owner.eventBus
                val state = if (arg as Boolean) PlaybackState.PLAYING else PlaybackState.BUFFERING
                (dispatch.primary as CameraStreamFragment).postUpdate(
                    PlaybackStateAction(state, dispatch.secondary as PlaybackTarget)
                )
            }
            else -> {
                // Every kind outside 0 to 3 lands here and expects a List; the ranges are counted,
                // not kept.
                val rangeDtos = arg as List<*>
                Logger3.debug("onArchiveRanges: %d ranges received", rangeDtos.size)
            }
        }
    }
}
