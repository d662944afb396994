/*
 * Reports a camera screen's ExoPlayer to the screen's player callback (PlayerHolder.loader), in the
 * same steps as the WebRTC player's states (PlaybackStateAction): playing releases the loader and
 * marks the screen playing, a stop while loading data pauses playback, any other stop marks it not
 * playing, and a player error is handed on.
 */
package app.camera3

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import io.BaseCameraFragment

class ExoPlayerListener(
    val fragment: BaseCameraFragment,
    val holder: PlayerHolder,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val loader = holder.loader
        when {
            isPlaying -> {
                loader.release()
                loader.setPlaying(true)
            }
            holder.exoPlayer.playbackState == Player.STATE_BUFFERING -> loader.pausePlayback()
            else -> loader.setPlaying(false)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        holder.loader.onPlaybackError(error)
    }
}
