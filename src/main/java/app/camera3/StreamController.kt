/*
 * Plays a camera screen's stream: an ExoPlayer in the screen's PlayerView for stream URLs, or the
 * WebRTC renderer when the screen plays through WebRTC (isWebrtc). Sound is muted and unmuted on
 * whichever player plays, and the mute choice is kept across plays. The WebRTC stream runs through
 * the screen's live PlayerManager (webrtc, set up by BaseCameraFragment.setupWebrtc): its live
 * offer goes through the activity's OfferSender, and push-to-talk opens the microphone of its
 * player.
 */
package app.camera3

import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import playback.PlaybackOptions
import player.StreamSettings
import playerview.PlayerViewFactory
import timber.log.Timber

class StreamController(
    val viewFactory: PlayerViewFactory,
    /** Handed in by the screen with the archive's download tracker; playing does not read it. */
    val downloadTracker: Any?,
    val settings: StreamSettings,
) {
    /** The camera played; set by the screen after creating the controller. */
    var cameraId: String = ""

    /** True once the screen set up its WebRTC renderer. */
    var isWebrtc = false

    var player: ExoPlayer? = null

    /** The live WebRTC session's player manager; null until setupWebrtc built it and after releaseWebrtc. */
    var webrtc: PlayerManager? = null

    private var muted = false

    private var options = PlaybackOptions(0)

    /** Creates the ExoPlayer and attaches it to the screen's PlayerView. */
    fun initPlayer(fragment: Fragment, options: PlaybackOptions) {
        this.options = options
        val exoPlayer = ExoPlayer.Builder(fragment.requireContext()).build()
        exoPlayer.volume = if (muted) 0.0f else 1.0f
        viewFactory.playerView().player = exoPlayer
        player = exoPlayer
    }

    /** Plays url from startMillis (null: the live edge). */
    fun play(url: String, startMillis: Long?) {
        val exoPlayer = player ?: return
        Timber.d("play %s for camera %s", url, cameraId)
        val item = MediaItem.Builder()
            .setUri(url)
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(options.liveOffsetSeconds * 1000L).build(),
            )
            .build()
        if (startMillis != null) exoPlayer.setMediaItem(item, startMillis) else exoPlayer.setMediaItem(item)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    fun stop() {
        player?.stop()
        webrtc?.stop()
    }

    /** Starts the live WebRTC stream of cameraId: a fresh offer, or the connected stream resumed. */
    fun startWebrtc(cameraId: String) {
        this.cameraId = cameraId
        val manager = webrtc ?: return
        manager.webRtcSession?.client?.setSpeakerMuted(muted)
        manager.startLiveStream(cameraId)
    }

    /** Closes the WebRTC session and frees its player; the screen builds a new one for its next view. */
    fun releaseWebrtc() {
        webrtc?.releaseWebRtc()
        webrtc = null
    }

    /** True once the negotiated connection sends audio both ways (the camera's speaker takes ours). */
    fun isTwoWayAudioAvailable(): Boolean = webrtc?.hasTwoWayAudio() == true

    /** Push-to-talk pressed: the microphone is opened and its track sent. */
    fun startTalk() = setTalking(true)

    /** Push-to-talk released: the microphone is muted and its track stops. */
    fun stopTalk() = setTalking(false)

    private fun setTalking(talking: Boolean) {
        val audio = webrtc?.webRtcSession?.client?.audioManager ?: return
        Timber.d("talk %s for camera %s", talking, cameraId)
        audio.audioManager.setMicrophoneMute(!talking)
        audio.audioDeviceModule.setMicrophoneMute(!talking)
        audio.audioTrack?.setEnabled(talking)
    }

    fun releasePlayer() {
        player?.release()
        player = null
    }

    fun isMuted(): Boolean = muted

    /** Switches the sound of the playing stream on or off. */
    fun toggleSound() {
        muted = !muted
        player?.volume = if (muted) 0.0f else 1.0f
        webrtc?.webRtcSession?.client?.setSpeakerMuted(muted)
    }
}
