/*
 * The camera details screen as the callback target of its live PlayerManager (the WebRTC player's
 * states reach it through PlaybackStateAction): the stub and spinner go once the stream has data,
 * the spinner shows while it buffers, a playing stream refreshes the push-to-talk controls (two-way
 * audio is known once the connection is negotiated), and a failed stream shows the error stub.
 */
package stream

import androidx.media3.common.PlaybackException
import app.camera.model.CameraState
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import timber.log.Timber

class LivePlayerListener(val details: CameraDetailsFragment) : ArchivePlayerListener(null) {

    override fun release() {
        details.stubRenderer.show(CameraState.CAMERA_ONLINE)
    }

    override fun setPlaying(playing: Boolean) {
        if (playing && details.cameraState != null) details.setupVoiceRecorder()
    }

    override fun pausePlayback() {
        details.showLoading()
    }

    override fun onPlaybackError(error: PlaybackException) {
        Timber.e(error, "live player error %d", error.errorCode)
        details.stubRenderer.show(CameraState.CAMERA_ERROR)
    }

    override fun onStreamError(error: Throwable) {
        Timber.e(error, "live stream error")
        details.stubRenderer.show(CameraState.CAMERA_ERROR)
    }

    /** A live stream has no archive position to follow. */
    override fun seekTo(micros: Long) {
    }
}
