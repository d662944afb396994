/*
 * Manages live and archive playback for a camera screen through one of two back ends, an ExoPlayer
 * held in a PlayerHolder or a WebRTC LiveStreamController, chosen at run time by usingWebRtc.
 * initExoplayer must run before loadUrl does anything, because loadUrl works only through the
 * holder it creates. startLiveStream, stop, pause and disposePeerConnection act on the WebRTC
 * session, and both stop paths send "release" over the OfferSender's signaling. releaseWebRtc also
 * gives back this client's share of the process-wide EglBase, which is guarded by eglLock and
 * counted by eglRefCount.
 */
package app.camera3

import android.net.Uri
import stream.ArchivePlayerListener as ArchivePlayerCallback
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.ui.PlayerView
import app.archive.OfferSender
import app.archive.StreamCallback
import app.camera2.StreamProtocol
import io.BaseCameraFragment
import app.session.DeviceState
import app.webrtc.LiveStreamController
import app.webrtc.eglLock
import app.webrtc.eglRefCount
import app.webrtc.sharedEglBase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.media3.datasource.DefaultDataSource
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import org.cyberix.android.iotapi.net.ICameras
import org.webrtc.MediaStreamTrack
import org.webrtc.RtpTransceiver
import timber.log.Timber
import kotlin.math.max

class PlayerManager internal constructor(val loader: ArchivePlayerCallback,
                     internal val session: OfferSender,
                     val deviceState: DeviceState) {

    /**
     * Decides which back end isPlaying, stop and pause act on; stopLocalStream does nothing unless
     * it is true.
     */
    var usingWebRtc: Boolean = false
    var webRtcSession: LiveStreamController? = null
    var exoPlayerHolder: PlayerHolder? = null
    /**
     * Stays empty until startLiveStream sets it, and stopLocalStream skips its request while it is
     * empty.
     */
    var currentCameraId: String = ""

    fun initExoplayer(fragment: BaseCameraFragment, callback: ExoPlayerCallback) {
        Timber.d("initExoplayer")
        val holder = PlayerHolder(loader, callback)
        Timber.d("ExoPlayerManager init")

        // Caps buffering at the given byte target; the durations are min and max buffer, then the
        // buffer needed to start and to restart after a rebuffer, all in ms. Ten seconds of
        // already played media is kept so that short backward seeks can reuse it.
        val bufferSize = DefaultLoadControl.Builder()
            .setTargetBufferBytes(144179200)
            .setBufferDurationsMs(2000, 10000, 500, 500)
            .setBackBuffer(10000, true)
            .build()

        ExoPlayer.Builder(fragment.requireContext())
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    DefaultDataSource.Factory(fragment.requireContext())
                )
            )
            .setLoadControl(bufferSize)
            .build()
            .also {
                holder.exoPlayer = it
                fragment.requireView().findViewById<PlayerView>(R.id.exoplayerView).player = it
                val playerView: VideoTextureViewRenderer = fragment.requireView().findViewById(R.id.webrtcView)
                // The WebRTC view is shown only for the WebRTC player kind
                val kind = PlayerKind.EXO
                playerView.visibility = if (kind == PlayerKind.WEBRTC) View.VISIBLE else View.GONE
            }
            .also { p ->
                p.playWhenReady = true
                val listener = ExoPlayerListener(fragment, holder)
                p.addListener(listener)
                // The player starts muted and is set to play as soon as media is ready.
                p.volume = 0f
            }
        exoPlayerHolder = holder
    }

    fun isPlaying(): Boolean {
        // Without a session or holder this returns false rather than throwing.
        val liveIsPlaying = if (usingWebRtc) webRtcSession?.client?.isStreaming == true
        else exoPlayerHolder?.let { it.exoPlayer.isPlaying } ?: false
        return liveIsPlaying
    }

    fun hasTwoWayAudio(): Boolean {
        // Returns true at the first audio transceiver whose negotiated direction is SEND_RECV. It
        // returns false when there is no session or connection, or when no audio transceiver has
        // reached that state.
        webRtcSession?.client?.connection?.peerConnection?.transceivers?.forEach { transceiver: RtpTransceiver ->
            if (transceiver.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
                val currentDirection = transceiver.currentDirection
                Timber.d("TwoWayAudioAvailable: $currentDirection")
                if (currentDirection ==
                    RtpTransceiver.RtpTransceiverDirection.SEND_RECV)
                {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Does nothing when initExoplayer has not run or releaseExoplayer has cleared the holder.
     */
    fun loadUrl(url: String, seekTo: Long?) {
        exoPlayerHolder?.let {
            Timber.i("ExoPlayerManager loadUrl %s", url)

            val protocol: StreamProtocol = when {
                url.contains("m3u8") -> {
                    StreamProtocol.HLS
                }
                url.contains("rtmp") -> StreamProtocol.RTMP
                else -> StreamProtocol.PROGRESSIVE
            }

            when (protocol) {
                StreamProtocol.RTMP -> {
                    val rtmpDataSourceFactory = it.callback.createDataSourceFactory(StreamProtocol.RTMP)
                    // RTMP uses a progressive source over the RTMP data source factory. The error
                    // policy is given a minimum retry count of 12 for failed loads.
                    val mediaSource: MediaSource = ProgressiveMediaSource
                        .Factory(rtmpDataSourceFactory)
                        .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(12))
                        .createMediaSource(MediaItem.fromUri(Uri.parse(url)))

                    it.exoPlayer.setMediaSource(mediaSource)
                    it.exoPlayer.prepare()
                }
                StreamProtocol.HLS -> {
                    val exoPlayer = it.exoPlayer
                    val hlsDataFactory = it.callback.createDataSourceFactory(StreamProtocol.HLS)

                    exoPlayer.setMediaSource(
                        HlsMediaSource.Factory(hlsDataFactory)
                            .setAllowChunklessPreparation(false)
                            .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
                    )
                    it.exoPlayer.prepare()
                }
                StreamProtocol.PROGRESSIVE -> {
                    val progressiveDataFactory = it.callback.createDataSourceFactory(StreamProtocol.PROGRESSIVE)
                    val mediaSource: MediaSource = ProgressiveMediaSource
                        .Factory(progressiveDataFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(url)))

                    it.exoPlayer.setMediaSource(mediaSource)
                    it.exoPlayer.prepare()
                }
            }

            // The seek comes after prepare, so it applies to the newly set source; a null seekTo
            // starts from the source's default position.
            seekTo?.let { position ->
                it.exoPlayer.seekTo(position)
            }

            it.exoPlayer.playWhenReady = true
        }
    }



    fun stop() {
        Timber.d("onStop, isUsingWebRtc $usingWebRtc")
        // For WebRTC, stop closes the connection but keeps webRtcSession and its factory. For
        // ExoPlayer it only pauses, so the player and its media stay loaded.
        if (usingWebRtc) {
            disposePeerConnection()
            // The server's stream sessions are closed with the reason "release" (OfferSender has
            // no signaling channel: its answered sessions are closed through eventSink).
            session.eventSink.closeAccepted(
                "release"
            )
        } else {
            exoPlayerHolder?.let {
                it.exoPlayer.playWhenReady = false
            }
        }
    }

    fun pause() {
        if (usingWebRtc) {
            webRtcSession?.let {
                // WebRTC pause goes through the client and sends no "release" signal, unlike stop.
                it.client.pause()
            }
        } else {
            exoPlayerHolder?.let {
                it.exoPlayer.playWhenReady = false
            }
        }
    }

    fun releaseExoplayer() {
        Timber.d("releaseExoplayer")
        exoPlayerHolder?.let {
            Timber.d("ExoPlayerManager release")
            it.exoPlayer.release()
        }
        // Cleared even when it was already null; after this, loadUrl and the ExoPlayer branches of
        // stop and pause do nothing until initExoplayer runs again.
        exoPlayerHolder = null
    }

    fun releaseWebRtc() {
        Timber.d("releaseWebrtc")
        webRtcSession?.let {
            // Monitoring and scheduled work are cancelled before the connection is closed and its
            // factory is disposed and nulled.
            it.stopMonitoring("release player")
            it.cancelScheduled("release player")

            val peerConnection = it.client
            Timber.i("release")
            peerConnection.closePeerConnection()
            peerConnection.peerConnectionFactory?.dispose()
            peerConnection.peerConnectionFactory = null
            // This WebRTC client sends no local video, and its renderer is the screen's
            // VideoTextureViewRenderer (the client keeps it): only its EGL renderer is released.
            val videoRenderer = peerConnection.videoRenderer
            videoRenderer.let { renderer: VideoTextureViewRenderer ->
                try {
                    renderer.eglRenderer.release()
                } catch (e: java.lang.Exception) {
                    Timber.e(e)
                }
            }
            // Release this client's reference on the shared EglBase
            if (peerConnection.eglBase != null) {
                // The EglBase is shared by every client, so each release lowers the count and only
                // the last one frees it. From 2 the count drops to 1 and the base stays; from 1 it
                // drops to 0 and the base is released. The max keeps an extra release from pushing
                // the count below zero.
                synchronized(eglLock) {
                    eglRefCount = max(0, eglRefCount - 1)
                    Timber.d("SharedEglBase: release refCount=%d", eglRefCount)
                    if (eglRefCount == 0) {
                        Timber.d("SharedEglBase: destroying shared EglThread and EglBase")
                        sharedEglBase?.release()
                        sharedEglBase = null
                    }
                }
                peerConnection.eglBase = null
            }
        }
        // The session is cleared and "release" is sent even when no session existed.
        webRtcSession = null
        session.eventSink.closeAccepted(
            "release"
        )
    }

    /**
     * The archive screen's live restart (ScreenBinding): the WebRTC session that initWebrtc has
     * just built on [renderer] starts the live stream of the current camera.
     */
    fun start(renderer: VideoTextureViewRenderer) {
        Timber.d("start live cameraId=%s", currentCameraId)
        startLiveStream(currentCameraId)
    }

    fun startLiveStream(cameraId: String) {
        Timber.i(
            "startLiveStreamWebRtc request cameraId=%s previousCameraId=%s isUsingWebRtc=%s peerConnected=%s",
            cameraId,
            currentCameraId,
            usingWebRtc,
            webRtcSession?.client?.isConnected() == true,
        )
        // Recorded before the session check, so stopLocalStream sees the newest camera even when
        // no session exists.
        currentCameraId = cameraId
        webRtcSession?.let {
            val peerConnection = it.client
            // A repeat request for a camera whose offer is still in flight is ignored, so a second
            // offer is not started over the first.
            if (it.liveCameraId == cameraId && it.peerConnecting) {
                Timber.i("startLiveStreamWebRtc skip, live already starting cameraId=%s", cameraId)
                return
            }
            // Same camera and already connected: the existing connection is resumed rather than
            // renegotiated.
            if (it.liveCameraId == cameraId && peerConnection.isConnected()) {
                Timber.i("startLiveStreamWebRtc resume, live already connected cameraId=%s", cameraId)
                peerConnection.resume()
                return
            }
            it.cameraId = cameraId
            Timber.i(
                "startLiveStreamWebRtc create live offer cameraId=%s previousLiveCameraId=%s peerConnected=%s",
                cameraId,
                it.liveCameraId,
                peerConnection.isConnected(),
            )
            // Any other case, such as live "A" connected and a request for "B", re-targets the
            // session, marks it connecting and creates a fresh offer.
            it.liveCameraId = cameraId
            it.peerConnecting = true
            it.cancelScheduled("start live")
            peerConnection.createOffer(0, false)
        }
    }


    fun stopLocalStream() {
        // Runs only in local mode over WebRTC, and only when both the camera id and the stream id
        // are non-empty.
        if (!deviceState.isLocalMode() || !usingWebRtc) return
        val streamId = session.streamId
        if(currentCameraId.isNotEmpty() && streamId.isNotEmpty()) {
            Timber.i("stopLocalStream cameraId=%s, streamId=%s", currentCameraId, streamId)
            session.run {
                // The generation taken before the request lets the result log show whether the
                // session state changed while the request was in flight.
                val requestGeneration = generation.counter.get()
                // Builds the client on first use and caches it for later calls.
                val client = store.cachedBackend
                    ?: store.backendFactory().also { created -> store.cachedBackend = created }
                // The request runs on the IO scheduler and its result comes back on the main
                // thread. A failure is only logged and does not change any state here.
                (client.service as ICameras).stopStreamLocal(currentCameraId, streamId)
                    .map { response -> response.isSuccessful }
                    .subscribeOn(
                        Schedulers.io()
                    ).observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribe({ stopped ->
                        Timber.i(
                            "stopStreamLocal streamId=%s stopped=%s current=%s",
                            streamId,
                            stopped,
                            generation.counter.get() == requestGeneration,
                        )
                        // A confirmed stop of a current request clears the stream id, so the next
                        // offer asks for a new stream.
                        StreamCallback(this, requestGeneration, streamId, 0).invoke(stopped)
                    }, { t: Throwable ->
                        Timber.e(t)
                    })
            }
        }
    }

    /**
     * Unlike releaseWebRtc, this keeps webRtcSession, the factory and the renderers, so
     * startLiveStream can make a new offer on the same session.
     */
    fun disposePeerConnection() {
        webRtcSession?.let {
            it.stopMonitoring("stop stream")
            it.cancelScheduled("stop stream")
            val peerConnection = it.client
            peerConnection.let { connection ->
                Timber.i("disposePeerConnection")
                connection.closePeerConnection()
                // Clearing the flag and notifying listeners makes isPlaying report false for the
                // WebRTC path.
                connection.isStreaming = false
                connection.onStreamingChanged(false)
            }
        }
    }

}
