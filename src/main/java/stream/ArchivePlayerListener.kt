/*
 * The archive screen as the player's callback target: PlayerManager hands it to the PlayerHolder
 * of its ExoPlayer (and the WebRTC player's states reach it through PlaybackStateAction), and the
 * screen's archive events go to it (ArchiveEventsListener). The loading indicator shows while the
 * player waits for data; playing and stopped reports go to the screen's playback reducer
 * (ScreenBinding.setIsPlaying), a stop while loading marked as buffering.
 */
package stream

import androidx.media3.common.PlaybackException
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import timber.log.Timber

class ArchivePlayerListener(val fragment: CameraArchiveFragment) {

    /** The player has data: the loading indicator goes. */
    fun release() {
        fragment.hideProgressIndicator()
    }

    fun setPlaying(playing: Boolean) {
        fragment.cameraController.setIsPlaying(playing, false)
    }

    /** The player waits for data: the loading indicator shows and playback counts as stopped for buffering. */
    fun pausePlayback() {
        fragment.showProgressIndicator()
        fragment.cameraController.setIsPlaying(false, true)
    }

    fun onPlaybackError(error: PlaybackException) {
        Timber.e(error, "player error %d", error.errorCode)
        fragment.hideProgressIndicator()
        fragment.cameraController.setIsPlaying(false, false)
        fragment.showErrorDialog(R.string.camera_stream_unavailable)
    }
}
