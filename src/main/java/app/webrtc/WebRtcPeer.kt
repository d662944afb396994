/*
 * Builds one WebRTC peer connection per instance and creates a local SDP offer right away. It
 * hands that offer out through onLocalOffer once it has been applied as the local description. The
 * init block configures ICE and then adds extra pieces by offerId: a disabled outgoing audio track
 * for offerId 0, or an ordered JSON data channel plus an ArchiveRequester for offerId 2 or 3. It
 * then calls createOffer. The class is its own PeerConnection and SDP observer, so the steps run
 * as createOffer, onCreateSuccess, setLocalDescription, then onSetSuccess. Remote video goes to
 * renderer, and close tears everything down once.
 */
package app.webrtc

import android.os.Handler
import android.os.Looper
import app.camera.webrtc.SdpOfferHandler
import app.common.Logger3
import app.text.LambdaDispatcher
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import java.util.LinkedList

/**
 * hasAudio below is derived only from whether audioResources was passed. It gates both sending and
 * receiving of audio.
 */
class WebRtcPeer(
    factory: PeerConnectionFactory,
    stunServer: String,
    @JvmField
    val offerId: Int,
    audioResources: AudioResources?,
    val renderer: VideoTextureViewRenderer,
    val onLocalOffer: SdpOfferHandler,
    @JvmField
    val onError: ManagerCallback,
    @JvmField
    val onSessionEvent: EventCallback,
    @JvmField
    val onNegotiationEvent: ManagerCallback,
    val rangeEvent: ManagerCallback,
    val onDataEvent: ManagerCallback,
    @JvmField
    val onTrackEvent: EventCallback,
    @JvmField
    val onMediaEvent: EventCallback,
    scope: EventCallback,
    managerCallback: ManagerCallback,
    onStreamEvent: ManagerCallback
) : PeerConnection.Observer, org.webrtc.SdpObserver {

    @JvmField
    val scope: Function0<*> = scope
    val onStreamEvent: Function1<*, *> = onStreamEvent

    /**
     * Set to null by close. Every later use goes through ?., so calls made after close do nothing.
     */
    var peerConnection: PeerConnection? = null
    var rangePeerConnection: PeerConnection? = null
    @JvmField
    var dataChannelManager: DataChannelHandler? = null
    var rangeDataChannels: DataChannelHandler? = null
    @JvmField
    var streamManager: ArchiveRequester? = null

    var remoteVideoTrack: VideoTrack? = null

    /**
     * Set once by close and never reset. onCreateSuccess and onSetSuccess return early while it is
     * true.
     */
    var closed = false
    val hasAudio = audioResources != null

    init {
        // The list is logged while still empty; the STUN server is added right after
        val iceServers = LinkedList<PeerConnection.IceServer>()
        Logger3.debug("Creating PeerConnection with STUN server: %s %s", stunServer, iceServers)
        // A blank server string leaves the ICE server list empty, so only local host candidates
        // can be gathered.
        if (!stunServer.isBlank()) {
            val server = PeerConnection.IceServer.builder(stunServer).createIceServer()
            iceServers.add(server)
        }

        // A pool size of 5 starts gathering candidates before the offer is applied.
        // GATHER_CONTINUALLY keeps gathering after network changes.
        val rtcConfiguration = PeerConnection.RTCConfiguration(iceServers).apply {
            iceTransportsType = PeerConnection.IceTransportsType.ALL
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            bundlePolicy = PeerConnection.BundlePolicy.BALANCED
            iceCandidatePoolSize = 5
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY

        }

        // Passing this as the observer routes every connection and ICE callback below to this
        // instance.
        peerConnection = factory.createPeerConnection(rtcConfiguration, this)

        // Outgoing audio exists only for offerId 0 and only when audioResources was given. Other
        // offer ids stay receive-only.
        if (offerId == 0 && audioResources != null) {
            val constraints = MediaConstraints().apply {
                optional.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
                optional.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
                optional.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
                optional.add(MediaConstraints.KeyValuePair("googHighpassFilter", "true"))
            }
            val localAudioTrack = try {
                val audioSource = factory.createAudioSource(constraints).also {
                    audioResources.audioSource = it
                }
                factory.createAudioTrack(
                    "OUTGOING_AUDIO_TRACK",
                    audioSource
                ).also {
                    audioResources.audioTrack = it
                    // The track is added disabled, so this code sends no microphone audio on its
                    // own.
                    it?.setEnabled(false)
                }
                // This returns the same object the also block stored in audioResources.audioTrack.
                audioResources.audioTrack
            } catch (e: Exception) {
                // On any failure both resource fields are reset to null, so release has nothing
                // half-built to dispose and no track is added.
                Logger3.error(e, "Failed to create local audio track")
                audioResources.audioSource = null
                audioResources.audioTrack = null
                null
            }
            if (localAudioTrack != null) {
                peerConnection?.addTrack(localAudioTrack)
            }
        }

        // Offer ids 2 and 3 get a data channel handler plus an ArchiveRequester that sends through
        // it.
        if (offerId == 2 || offerId == 3) {
            dataChannelManager = DataChannelHandler(
                DataChannelStateAction(this, 1),
                DataChannelStateAction(this, 2),
                { first, second -> Handler(Looper.getMainLooper()).post(ArchiveFragmentRunnable(first, second, this)) },
                DataChannelStateAction(this, 3),
                DataChannelStateAction(this, 4),
                DataChannelCallbacks(this, 3),
                DataChannelCallbacks(this, 0),
                DataChannelCallbacks(this, 1)
            )
            streamManager = ArchiveRequester(
                dataChannelManager!!,
                DataChannelStateAction(this, 0),
                DataChannelCallbacks(this, 2)
            )
            
            // The receiver gets streamManager before the channel is attached below, so the
            // handler's dataChannel is still null at that moment.
            managerCallback.invoke(streamManager)
            // The channel is created before createOffer so that the offer includes a data channel
            // section. ordered = true keeps messages in send order.
            dataChannelManager?.dataChannel = peerConnection!!.run {
                createDataChannel("jsonDataChannel", DataChannel.Init().apply { ordered = true })
            }
            // Registering the handler as observer sends channel state changes and incoming
            // messages to it.
            dataChannelManager?.dataChannel?.registerObserver(dataChannelManager)
        }

        // Example: with no audioResources, OfferToReceiveAudio is "false" and OfferToSendAudio is
        // left out. With offerId 0 and audio, both are "true".
        peerConnection?.createOffer(this, MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", hasAudio.toString()))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
            if (offerId == 0 && hasAudio) {
                mandatory.add(MediaConstraints.KeyValuePair("OfferToSendAudio", "true"))
            }
            mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"))
        })
    }

    /** Archive ranges read from the data channel (DataChannelCallbacks 1), for the player's range callback. */
    fun onRanges(ranges: List<*>) {
        (onStreamEvent as (Any?) -> Any?).invoke(ranges)
    }

    /** The archive position read from the data channel (DataChannelCallbacks 2): the player seeks to it. */
    fun onTimestamp(timestamp: Long) {
        rangeEvent.invoke(timestamp)
    }

    fun close() {
        // A second call returns at once, so close is idempotent.
        if (closed) return
        Logger3.info("closePeerConnection %s", this)
        // closed is set before teardown so that SDP callbacks arriving during or after close are
        // ignored.
        closed = true

        try {
            // The renderer is detached first so that no more frames reach it while the connection
            // shuts down.
            remoteVideoTrack?.removeSink(renderer)
        } catch (_: Exception) {}
        remoteVideoTrack = null

        // Each teardown step has its own try, so one failure is logged and the remaining cleanup
        // still runs.
        try {
            streamManager?.reset(null)
        } catch (e: Exception) {
            Logger3.warn(e, "Error pausing StreamDataChannelManager")
        }

        try {
            dataChannelManager?.let { handler ->
                handler.dataChannel?.let { dc ->
                    handler.isPlaying = false
                    // The observer is unregistered before dc.close() so that closing does not call
                    // back into the handler. Pending messages, timeouts and callbacks are then
                    // dropped.
                    dc.unregisterObserver()
                    dc.close()
                    dc.dispose()
                    handler.mainHandler.removeCallbacksAndMessages(null)
                    handler.timeouts.clear()
                    handler.responseCallbacks.clear()
                }
                handler.dataChannel = null
            }
        } catch (e: Exception) {
            Logger3.warn(e, "Error disposing DataChannelManager")
        }

        try {
            rangeDataChannels?.let { handler ->
                handler.dataChannel?.let { dc ->
                    handler.isPlaying = false
                    dc.unregisterObserver()
                    dc.close()
                    handler.mainHandler.removeCallbacksAndMessages(null)
                    handler.timeouts.clear()
                    handler.responseCallbacks.clear()
                }
                handler.dataChannel = null
            }
        } catch (e: Exception) {
            Logger3.warn(e, "Error disposing DataChannelManagerRanges")
        }

        // Both connections are closed before either is disposed.
        try {
            peerConnection?.close()
        } catch (e: Exception) {
            Logger3.warn(e, "Error closing peerConnection")
        }

        try {
            rangePeerConnection?.close()
        } catch (e: Exception) {
            Logger3.warn(e, "Error closing peerConnectionRanges")
        }

        try {
            peerConnection?.dispose()
        } catch (e: Exception) {
            Logger3.warn(e, "Error disposing peerConnection")
        }

        try {
            rangePeerConnection?.dispose()
        } catch (e: Exception) {
            Logger3.warn(e, "Error disposing peerConnectionRanges")
        }

        // Clearing the fields makes any late callback or ?. call find nothing to act on.
        peerConnection = null
        rangePeerConnection = null
        dataChannelManager = null
        rangeDataChannels = null
        streamManager = null
    }

    override fun onAddStream(ms: MediaStream?) {
        Logger3.info("onAddStream: %s %s", ms, this)

        // Only the first video track is shown. The old track's sink is removed first so the
        // renderer never receives frames from two tracks.
        ms?.videoTracks?.firstOrNull()?.let { videoTrack ->
            remoteVideoTrack?.let { oldTrack ->
                try {
                    oldTrack.removeSink(renderer)
                } catch (e: Exception) {
                    Logger3.warn(e, "Failed to remove sink from old track")
                }
            }
            remoteVideoTrack = videoTrack
            videoTrack.setEnabled(true)
            videoTrack.addSink(renderer)
        }

        ms?.audioTracks?.firstOrNull()?.let { audioTrack ->
            audioTrack.setEnabled(hasAudio)
            // Example: with hasAudio false, remote audio is disabled and its volume is set to 0.0.
            audioTrack.setVolume(if (hasAudio) 1.0 else 0.0)
        }
    }

    /**
     * Remote audio here gets the same hasAudio gating as in onAddStream. A remote video track that
     * arrives here is attached to the renderer, as in onAddStream.
     */
    override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {
        Logger3.info("onAddTrack: %s", receiver?.track())

        (receiver?.track() as? VideoTrack)?.let { videoTrack ->
            try {
                remoteVideoTrack?.removeSink(renderer)
            } catch (e: Exception) {
                Logger3.warn(e, "Failed to remove sink from old track")
            }
            remoteVideoTrack = videoTrack
            videoTrack.setEnabled(true)
            videoTrack.addSink(renderer)
        }

        receiver?.track()
            ?.takeIf { it.kind() == "audio" }
            ?.setEnabled(hasAudio)

        mediaStreams?.forEach { mediaStream ->
            mediaStream.audioTracks.forEach { audioTrack: AudioTrack? ->
                audioTrack?.setEnabled(hasAudio)
                audioTrack?.setVolume(if (hasAudio) 1.0 else 0.0)
            }
        }
    }

    override fun onConnectionChange(state: PeerConnection.PeerConnectionState?) {
        Logger3.info("onConnectionChange: %s %s", state, this)
        if (state == PeerConnection.PeerConnectionState.CONNECTED) {
            // The task is posted to the main looper because observer callbacks arrive on a WebRTC
            // thread rather than the main thread.
            Handler(Looper.getMainLooper()).post(DataChannelTask(this, 0))
        }
    }

    override fun onCreateFailure(error: String?) {
        Logger3.error("SDP create failure: %s offerId %s, %s", error, offerId, this)
        // A failed offer is reported to onError with the GET_REMOTE_SDP_ERROR code.
        onError.invoke(ErrorType.GET_REMOTE_SDP_ERROR.code)
    }

    override fun onCreateSuccess(sessionDescription: SessionDescription?) {
        if (closed) return
        Logger3.info("SDP offer created offerId %s %s", offerId, this)
        // Since this class is the observer, the result comes back through onSetSuccess or
        // onSetFailure.
        peerConnection?.setLocalDescription(this, sessionDescription)
    }

    override fun onDataChannel(dataChannel: org.webrtc.DataChannel?) {
        Logger3.info("onDataChannel: %s", dataChannel)
    }

    override fun onIceCandidate(iceCandidate: IceCandidate) {
        Logger3.debug("onIceCandidate: %s", iceCandidate)
    }

    override fun onIceCandidatesRemoved(iceCandidates: Array<out IceCandidate>?) {
        Logger3.info("onIceCandidatesRemoved: %s", iceCandidates?.contentToString())
    }

    override fun onIceConnectionChange(iceState: PeerConnection.IceConnectionState?) {
        Logger3.info("ICE state: %s", iceState.toString())
        // Only CONNECTED, COMPLETED and DISCONNECTED post tasks, with codes 6, 7 and 8. Every
        // other state is only logged.
        when (iceState) {
            PeerConnection.IceConnectionState.CONNECTED -> {
                Handler(Looper.getMainLooper()).post(DataChannelTask(this, 6))
            }
            PeerConnection.IceConnectionState.COMPLETED -> {
                Handler(Looper.getMainLooper()).post(DataChannelTask(this, 7))
            }
            PeerConnection.IceConnectionState.DISCONNECTED -> {
                Handler(Looper.getMainLooper()).post(DataChannelTask(this, 8))
            }
            else -> {}
        }
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {
        Logger3.info("onIceConnectionReceivingChange: %s", receiving)
    }

    override fun onIceGatheringChange(iceGathering: PeerConnection.IceGatheringState?) {
        Logger3.info("onIceGatheringChange: %s", iceGathering.toString())
    }

    override fun onRemoveStream(ms: MediaStream?) {
        Logger3.info("onRemoveStream: %s", ms)
    }

    override fun onRenegotiationNeeded() {
        Logger3.info("onRenegotiationNeeded")
    }

    override fun onSetFailure(error: String?) {
        // Unlike onCreateFailure, this only logs and does not invoke onError.
        Logger3.error("SDP set failure: %s offerId %s %s", error, offerId, this)
    }

    override fun onSetSuccess() {
        if (closed) return
        Logger3.info("SDP set success offerId %s %s", offerId, this)
        // The offer is delivered only when a local description exists and no remote one does yet,
        // which is just after the own offer is applied. Once a remote description is set, later
        // successes do not deliver it again.
        if (peerConnection?.localDescription != null && peerConnection?.remoteDescription == null) {
            try {
                onLocalOffer.invoke(peerConnection?.localDescription?.description)
            } catch (e: Exception) {
                Logger3.error(e, "Error delivering local SDP offer")
                // A failure while delivering the offer is turned into the same error code as a
                // failed create.
                onError.invoke(ErrorType.GET_REMOTE_SDP_ERROR.code)
            }
        }
    }

    override fun onSignalingChange(signalingState: PeerConnection.SignalingState?) {
        Logger3.info("Signaling state: %s", signalingState.toString())
    }
}
