/*
 * Holds the state of one WebRTC playback session. It builds a WebRtcPlayer for the given renderer
 * and camera and wires that player's listeners to PlayerEventHandler instances bound to this
 * controller. It also keeps the SDP strings, live-start flags and time bounds that those handlers
 * and callbacks update. Two generation counters guard asynchronous replies: a callback captures a
 * generation when its request starts, invalidatePendingSdp bumps both counters, and
 * isCurrentGeneration lets a late reply tell whether it still belongs to the current request.
 */
package app.webrtc

import android.content.Context
import app.camera3.PlayerManager
import app.common.LogcatTree
import app.common.Logger3
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import java.util.Collections

class LiveStreamController(
    context: Context,
    renderer: VideoTextureViewRenderer,
    preferredCam: String,
    deviceStore: PlayerManager,
    eventBus: PlayerEventBus,
) {
    val deviceStore: PlayerManager = deviceStore
    val eventBus: PlayerEventBus
    val webrtcClient: WebRtcPlayer
    var sdpOffer = ""
    var sdpAnswer = ""
    var sdpCache = ""
    var liveCameraId: String? = null
    var pendingTime: Long? = null
    var liveStartPending: Boolean = false
    /** liveStartPending under the name the player handlers and SDP callbacks use. */
    var liveStartPending2: Boolean
        get() = liveStartPending
        set(value) {
            liveStartPending = value
        }
    var liveStartTime: Long = 0
    var liveEndTime: Long = 0
    var sdpGeneration = 0
    var rangesGeneration = 0

    val liveChannel: PlayerEventHandler

    /** The player under the name the camera screens' PlayerManager uses. */
    val client: WebRtcPlayer
        get() = webrtcClient

    /** liveStartPending under PlayerManager's name: a live offer for liveCameraId is in flight. */
    var peerConnecting: Boolean
        get() = liveStartPending
        set(value) {
            liveStartPending = value
        }

    /**
     * The names the camera screens (PlayerManager, the archive screen) set before an offer, for the
     * fields SdpOfferHandler sends: the camera id (sdpOffer), the archive window (liveStartTime,
     * liveEndTime), the event time (pendingTime), the archive type (sdpAnswer) and the archive URL
     * (sdpCache).
     */
    var cameraId: String
        get() = sdpOffer
        set(value) {
            sdpOffer = value
        }
    var startTime: Long
        get() = liveStartTime
        set(value) {
            liveStartTime = value
        }
    var endTime: Long
        get() = liveEndTime
        set(value) {
            liveEndTime = value
        }
    var initialTime: Long?
        get() = pendingTime
        set(value) {
            pendingTime = value
        }
    var serverLink: String
        get() = sdpAnswer
        set(value) {
            sdpAnswer = value
        }
    var sdpExchangeUrl: String
        get() = sdpCache
        set(value) {
            sdpCache = value
        }

    /** The player under the archive screen's name: it starts the offers (start, startCloud). */
    val signaling: WebRtcPlayer
        get() = webrtcClient

    init {
        this.eventBus = eventBus
        webrtcClient = WebRtcPlayer(
            context,
            renderer,
            this,
            eventBus,
            preferredCam,
        )
        // The planted trees are copied under their lock, so the LogcatTree check below scans a stable
        // snapshot.
        val trees = synchronized(Logger3.trees) {
            Collections.unmodifiableList(Logger3.trees.toList())
        }
        // Plant the debug logger only once
        if (trees.none { it is LogcatTree }) {
            Logger3.plant(LogcatTree())
        }
        // liveChannel, kind 0, is kept as a field rather than attached to the player; kinds 1 to 4
        // become the player's error, playing, remote-SDP and range callbacks. The player calls no
        // buffering callback, so it keeps its default.
        liveChannel = PlayerEventHandler(this, 0)
        webrtcClient.setActive(true)
        webrtcClient.errorCallback = PlayerEventHandler(this, 1)
        webrtcClient.playingCallback = PlayerEventHandler(this, 2)
        webrtcClient.remoteSdpCallback = PlayerEventHandler(this, 3)
        webrtcClient.rangeCallback = PlayerEventHandler(this, 4)
    }

    fun clearLiveStartState(reason: String) {
        // Logs only when there is something to clear but resets both fields every time, so a
        // repeated call changes nothing and logs nothing.
        if (liveStartPending || liveCameraId != null) {
            Logger3.info(
                "clearLiveStartState reason=%s liveCameraId=%s liveStartPending=%s",
                reason,
                liveCameraId,
                liveStartPending,
            )
        }
        liveStartPending = false
        liveCameraId = null
    }

    /** PlayerManager's stop of the live-start watch: the live-start state is cleared. */
    fun stopMonitoring(reason: String) = clearLiveStartState(reason)

    /** PlayerManager's cancel of pending work: replies to earlier requests become stale. */
    fun cancelScheduled(reason: String) = invalidatePendingSdp(reason)

    /** The archive screen's stop of the live-start watch before an archive offer (stopMonitoring). */
    fun resetPeer(reason: String) = clearLiveStartState(reason)

    /** The archive screen's cancel of pending replies before an archive offer (cancelScheduled). */
    fun closeChannel(reason: String) = invalidatePendingSdp(reason)

    fun invalidatePendingSdp(reason: String) {
        // Both counters move together, so a reply captured before this call is stale in every
        // mode.
        sdpGeneration++
        rangesGeneration++
        Logger3.debug(
            "invalidatePendingSdp reason=%s sdpGeneration=%d rangesGeneration=%d",
            reason,
            sdpGeneration,
            rangesGeneration,
        )
    }

    companion object {
        // Mode 4 requests are tracked by the ranges generation, all others by the SDP generation
        @JvmStatic
        fun isCurrentGeneration(
            controller: LiveStreamController,
            mode: Int,
            generation: Int,
        ): Boolean =
            if (mode == 4) {
                // Example: mode 4 with generation 2 is current while rangesGeneration is 2, even
                // if sdpGeneration has reached 5.
                generation == controller.rangesGeneration
            } else {
                generation == controller.sdpGeneration
            }
    }
}
