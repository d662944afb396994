/*
 * Plays one camera's stream over WebRTC by building a peer connection per offer from a lazily
 * created factory, audio resources and a renderer bound to a reference-counted shared EGL context.
 * Control runs from createLocalPeer, which builds the peer, to handleRemoteAnswer, which applies
 * the server's SDP answer, while switchNode either reuses the current archive session or rebuilds
 * the peer for a new node. Results reach the owner through the replaceable callback fields. The
 * renderer setup needs the main thread.
 */
package app.webrtc

import android.content.Context
import android.graphics.SurfaceTexture
import app.camera.webrtc.SdpOfferHandler
import app.camera3.CacheStreamCallback
import app.webrtc.TimestampFormat
import app.common.Logger3
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.GlRectDrawer
import org.webrtc.Logging
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.ThreadUtils

class WebRtcPlayer(
    context: Context,
    val videoRenderer: VideoTextureViewRenderer,
    val playerEvents: LiveStreamController,
    val stateCallback: PlayerEventBus,
    val cameraId: String
) : RendererCommon.RendererEvents {

    companion object {
        /**
         * Shared by every player in the process, so PeerConnectionFactory.initialize runs before
         * the first factory is built and is not repeated; nothing shown resets it.
         */
        @Volatile var factoryInitialized = false
    }

    val appContext: Context = context.applicationContext

    /**
     * Built on the first createLocalPeer call and kept afterwards; releasePeer does not clear it,
     * so later peers reuse the same factory.
     */
    var peerConnectionFactory: PeerConnectionFactory? = null

    var peerSession: WebRtcPeer? = null

    /**
     * Replaced by the node UUID in switchNode and compared there with the archive manager's
     * sectionId to decide whether the session can be reused.
     */
    var sessionId: String? = "1"

    var audioManager: AudioResources? = null

    /**
     * Non-null once this player has taken a reference on SharedEglBase and set up the renderer, so
     * that setup happens at most once per player.
     */
    @Volatile
    var sharedEglContext: EglBase.Context? = null

    @Volatile
    var surfaceReady = false

    /**
     * The early return in createLocalPeer needs both the requested and the current value to be 0;
     * any other value always rebuilds the peer.
     */
    var offerId: Int = 0

    var resumed = false

    /**
     * Archive window last requested through switchNode.
     */
    var startTime = 0L
    var endTime = 0L
    var streamDataChannelManager: ArchiveRequester? = null
    /**
     * While true, switchNode will not reuse the session; the rebuild path clears it.
     */
    var restarting = false
    var iceRetryCount = 0

    /**
     * Default handlers until the owner replaces them; errorCallback receives ErrorType codes and
     * playingCallback receives false from pause and true from resume.
     */
    var errorCallback: Function1<Any?, Any?> = {}
    var playingCallback: Function1<Any?, Any?> = {}
    var bufferingCallback: Function1<Any?, Any?> = {}
    var remoteSdpCallback: Function1<Any?, Any?> = {}
    var rangeCallback: Function1<Any?, Any?> = {}

    fun createLocalPeer(offerId: Int, forceRestart: Boolean) {
        val existingConnectionState = peerSession?.peerConnection?.connectionState()
        // Example: requested 0, current 0, state CONNECTED, forceRestart false gives an early
        // return that keeps the peer; requested 5, or forceRestart true, always tears it down and
        // rebuilds.
        if (
            !forceRestart &&
                offerId == 0 &&
                this.offerId == 0 &&
                peerSession?.peerConnection?.connectionState().let {
                    it == PeerConnection.PeerConnectionState.CONNECTING ||
                        it == PeerConnection.PeerConnectionState.CONNECTED
                }
        ) {
            Logger3.info(
                "createLocalPeerWithOffer skip, live peer already connected/connecting requestedOfferId=%d currentOfferId=%d connectionState=%s",
                offerId,
                this.offerId,
                existingConnectionState
            )
            return
        }
        Logger3.info(
            "createLocalPeerWithOffer start requestedOfferId=%d currentOfferId=%d forceRestart=%s connectionState=%s",
            offerId,
            this.offerId,
            forceRestart,
            existingConnectionState
        )
        // The old peer, its audio and its archive manager are dropped before anything new is
        // built, so callbacks from the previous connection no longer feed a live manager.
        releasePeer()
        iceRetryCount = 0
        this.offerId = offerId
        if (peerConnectionFactory == null) {
            if (!factoryInitialized) {
                val options = PeerConnectionFactory.InitializationOptions.builder(appContext)
                    .setEnableInternalTracer(false)
                    .createInitializationOptions()
                PeerConnectionFactory.initialize(options)
                Logging.enableLogToDebugOutput(Logging.Severity.LS_WARNING)
                factoryInitialized = true
            }
            // Old audio resources are replaced on each factory build; a failure while releasing
            // the audio device module is only logged, so it cannot stop the rebuild.
            audioManager?.apply {
                release()
                try {
                    audioDeviceModule.release()
                } catch (e: Exception) {
                    Logger3.logThrowable(e)
                }
            }
            audioManager = AudioResources(appContext)
            // Every player that gets here adds one reference, so two players give refCount 2
            // against a single EglBase, created under the lock by the first one.
            if (sharedEglContext == null) {
                // One EglBase is shared by all players and reference-counted
                sharedEglContext = synchronized(SharedEglBase.lock) {
                    if (SharedEglBase.eglBase == null) {
                        Logger3.debug("SharedEglBase: creating shared EglBase")
                        SharedEglBase.eglBase = EglBase.create()
                    }
                    Logger3.debug("SharedEglBase: acquire refCount=%d", ++SharedEglBase.refCount)
                    SharedEglBase.eglBase!!.eglBaseContext
                }
                val eglContext = sharedEglContext!!
                // Throws when not on the main thread, so the first createLocalPeer call must come
                // from it.
                ThreadUtils.checkIsOnMainThread()
                videoRenderer.rendererEvents = this
                val eglRenderer = videoRenderer.eglRenderer
                eglRenderer.init(eglContext, EglBase.CONFIG_PLAIN, GlRectDrawer())
                val surfaceTexture: SurfaceTexture? = videoRenderer.surfaceTexture
                // If the texture is not available yet, no EGL surface is created here.
                if (surfaceTexture != null) {
                    eglRenderer.createEglSurface(surfaceTexture)
                }
                videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                surfaceReady = true
            }
            // The codecs are built on the same shared EGL context that the renderer was
            // initialized with.
            val decoderFactory = DecoderFactoryWrapper(sharedEglContext)
            val encoderFactory = EncoderFactoryWrapper(sharedEglContext!!)
            peerConnectionFactory = PeerConnectionFactory.builder()
                .setAudioDeviceModule(audioManager?.audioDeviceModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory()
        }
        // Every callback points back to this player; only the local-SDP handler also receives the
        // offerId.
        peerSession = WebRtcPeer(
            peerConnectionFactory!!,
            cameraId,
            offerId,
            audioManager,
            videoRenderer,
            SdpOfferHandler(offerId, 1, this),
            ManagerCallback(this, 2),
            EventCallback(this, 3),
            ManagerCallback(this, 3),
            ManagerCallback(this, 4),
            ManagerCallback(this, 5),
            EventCallback(this, 0),
            EventCallback(this, 1),
            EventCallback(this, 2),
            ManagerCallback(this, 0),
            ManagerCallback(this, 1)
        )
    }

    /**
     * Applies the answer only while the peer waits in HAVE_LOCAL_OFFER; with no peer the state is
     * null, so a late or duplicate answer is dropped and only logged. A thrown exception is
     * reported as GET_REMOTE_SDP_ERROR.
     */
    fun handleRemoteAnswer(sdpAnswer: String) {
        try {
            val currentPeerConnection = peerSession?.peerConnection
            val signalingState = currentPeerConnection?.signalingState()
            if (signalingState != PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                Logger3.warn("Ignoring stale SDP answer, signaling state: %s", signalingState)
                return
            }
            val answerDesc = SessionDescription(SessionDescription.Type.ANSWER, sdpAnswer)
            Logger3.info("Remote SDP received: type=${answerDesc.type}, length=${answerDesc.description.length}")
            // The peer object itself is passed as the SdpObserver that receives the result.
            peerSession?.peerConnection?.setRemoteDescription(peerSession, answerDesc)
        } catch (e: Exception) {
            Logger3.errorWithCause(e, "Failed to handle SDP response")
            errorCallback(ErrorType.GET_REMOTE_SDP_ERROR.code)
        }
    }

    /** The answer of an offer as the SDP callbacks hand it over: see handleRemoteAnswer. */
    fun setRemoteSdp(sdpAnswer: String) = handleRemoteAnswer(sdpAnswer)

    /** Set by the cloud archive offer's error callback when that offer failed. */
    var cloudArchiveFailed = false

    /**
     * Reuses the session only when a manager exists, its sectionId equals nodeUuid, the connection
     * is NEW, CONNECTING or CONNECTED, restarting is false and newOfferId matches offerId;
     * otherwise it drops the manager and calls createLocalPeer.
     */
    fun switchNode(newOfferId: Int, newStartTime: Long, newEndTime: Long, nodeUuid: String) {
        startTime = newStartTime
        endTime = newEndTime
        // Assigned before the check, so the comparison is against nodeUuid itself.
        sessionId = nodeUuid
        val mgr = streamDataChannelManager
        if (mgr != null && mgr.sectionId == sessionId && peerSession?.peerConnection?.let { peerConnection ->
                val state = peerConnection.connectionState()
                (state == PeerConnection.PeerConnectionState.NEW || state == PeerConnection.PeerConnectionState.CONNECTING || state == PeerConnection.PeerConnectionState.CONNECTED) && !restarting && newOfferId == offerId
            } == true) {
            Logger3.debug("archive. canUseThisSession %s, setStartAndEndTime: %s %s", nodeUuid, TimestampFormat.format(newStartTime), TimestampFormat.format(newEndTime))
            mgr.position = newStartTime
            mgr.end = newEndTime
            val ch = mgr.channel
            // With the channel not OPEN, the new window is only stored on the manager and nothing
            // is sent now.
            if (ch.isChannelInState(DataChannel.State.OPEN)) {
                if (ch.isPlaying) mgr.reset(ArchiveRestartCallback(mgr)) else { Logger3.debug("startPlayingToDataChannel"); mgr.scheduleNextArchive(false) }
            }
            return
        }
        Logger3.debug("archive. new nodeUuid %s, setStartAndEndTime: %s %s", nodeUuid, TimestampFormat.format(newStartTime), TimestampFormat.format(newEndTime))
        // offerId is set before createLocalPeer, which is told to rebuild so it cannot return
        // early and keep a peer that is still connecting or connected.
        offerId = newOfferId
        if (restarting) restarting = false
        streamDataChannelManager?.reset(null); streamDataChannelManager = null
        createLocalPeer(newOfferId, true)
        val newMgr = streamDataChannelManager
        if (newMgr == null) {
            Logger3.error("BUG: streamDataChannelManager not initialized for offerId=%d", newOfferId)
            return
        }
        // The new manager receives the node and window only if one now exists.
        newMgr.sectionId = nodeUuid
        newMgr.position = newStartTime
        newMgr.end = newEndTime
    }

    /**
     * Muting turns speakerphone off and mutes the device module's speaker; unmuting reverses both.
     */
    fun setSpeakerMuted(muted: Boolean) { audioManager?.apply { val vm = audioManager; vm.setSpeakerphoneOn(!muted); audioDeviceModule.setSpeakerMute(muted) } }

    /** Sets resumed: LiveStreamController starts its player as active (not paused). */
    fun setActive(active: Boolean) {
        resumed = active
    }

    /** resumed under PlayerManager's name: the stream is playing. */
    var isStreaming: Boolean
        get() = resumed
        set(value) {
            resumed = value
        }

    /** The peer under PlayerManager's name. */
    val connection: WebRtcPeer?
        get() = peerSession

    /** sharedEglContext under PlayerManager's name: set while this player holds a SharedEglBase reference. */
    var eglBase: EglBase.Context?
        get() = sharedEglContext
        set(value) {
            sharedEglContext = value
        }

    fun closePeerConnection() = releasePeer()

    fun createOffer(offerId: Int, forceRestart: Boolean) = createLocalPeer(offerId, forceRestart)

    /** The archive screen's names: an SD-card archive offer (createLocalPeer), a cloud archive on a node (switchNode). */
    fun start(offerId: Int, forceRestart: Boolean) = createLocalPeer(offerId, forceRestart)
    fun startCloud(offerId: Int, startTime: Long, endTime: Long, nodeUuid: String) = switchNode(offerId, startTime, endTime, nodeUuid)

    fun onStreamingChanged(streaming: Boolean) {
        playingCallback(streaming)
    }

    /**
     * Leaves the factory, the shared EGL reference and the renderer in place, so the next
     * createLocalPeer only builds a new peer.
     */
    fun releasePeer() { audioManager?.release(); peerSession?.close(); streamDataChannelManager?.reset(null); streamDataChannelManager = null; peerSession = null }

    /**
     * False when there is no peer or when the state is anything but CONNECTED.
     */
    fun isConnected(): Boolean = peerSession?.peerConnection?.connectionState() == PeerConnection.PeerConnectionState.CONNECTED

    /**
     * Stops archive streaming, pauses video and silences both speaker and microphone before
     * reporting false.
     */
    fun pause() {
        Logger3.debug("pause webrtc")
        streamDataChannelManager?.reset(null)
        videoRenderer.eglRenderer.pauseVideo()
        setSpeakerMuted(true)
        audioManager?.apply {
            audioManager.setMicrophoneMute(true)
            audioDeviceModule.setMicrophoneMute(true)
            audioTrack?.setEnabled(false)
        }
        resumed = false
        playingCallback(false)
    }

    /**
     * Does not undo pause's muting or the disabled audio track; it only restores frame rate,
     * resets ICE retries and reports true.
     */
    fun resume() {
        Logger3.debug("resume webrtc, resetting ICE retry count")
        iceRetryCount = 0
        videoRenderer.eglRenderer.disableFpsReduction()
        resumed = true
        playingCallback(true)
    }

    /**
     * Renderer events are only logged.
     */
    override fun onFirstFrameRendered() { Logger3.info("onFirstFrameRendered") }

    override fun onFrameResolutionChanged(w: Int, h: Int, r: Int) { Logger3.info("onFrameResolutionChanged: %d x %d (rotation %d)", w, h, r) }
}
