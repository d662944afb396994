/*
 * The archive screen as the player's callback target: PlayerManager hands it to the PlayerHolder
 * of its ExoPlayer (and the WebRTC player's states reach it through PlaybackStateAction), and the
 * screen's archive events go to it (ArchiveEventsListener). The loading indicator shows while the
 * player waits for data; playing and stopped reports go to the screen's playback reducer
 * (ScreenBinding.setIsPlaying), a stop while loading marked as buffering. The archive position the
 * WebRTC player reads from its data channel moves the screen's cursor (seekTo). The live screen's
 * PlayerManager takes LivePlayerListener, which reports the same events to the details screen.
 */
package stream

import androidx.media3.common.PlaybackException
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.serverTime
import org.cyberix.android.feature.camera.ui.state
import org.cyberix.android.feature.camera.ui.timeline
import timber.log.Timber

open class ArchivePlayerListener(private val screen: CameraArchiveFragment?) {

    /** The archive screen reported to; only LivePlayerListener (the live screen) has none. */
    val fragment: CameraArchiveFragment get() = screen!!

    /** The player has data: the loading indicator goes. */
    open fun release() {
        fragment.hideProgressIndicator()
    }

    open fun setPlaying(playing: Boolean) {
        fragment.cameraController.setIsPlaying(playing, false)
    }

    /** The player waits for data: the loading indicator shows and playback counts as stopped for buffering. */
    open fun pausePlayback() {
        fragment.showProgressIndicator()
        fragment.cameraController.setIsPlaying(false, true)
    }

    open fun onPlaybackError(error: PlaybackException) {
        Timber.e(error, "player error %d", error.errorCode)
        fragment.hideProgressIndicator()
        fragment.cameraController.setIsPlaying(false, false)
        fragment.showErrorDialog(R.string.camera_stream_unavailable)
    }

    /** A camera error posted on the archive events (a failed stream offer): playback stops and the stream-unavailable dialog shows. */
    open fun onStreamError(error: Throwable) {
        Timber.e(error, "stream error")
        fragment.hideProgressIndicator()
        fragment.cameraController.setIsPlaying(false, false)
        fragment.showErrorDialog(R.string.camera_stream_unavailable)
    }

    /** The WebRTC player plays the archive at micros (server time): the cursor moves there and the ruler follows. */
    open fun seekTo(micros: Long) {
        val controller = fragment.cameraController
        controller.state.serverTime = micros
        controller.timeline.seekToCursor()
    }
}
