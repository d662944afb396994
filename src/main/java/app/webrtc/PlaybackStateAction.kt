/*
 * Applies a player state to the stream's loader on the fragment's thread: PLAYING releases the
 * loader and then marks it playing, PAUSED marks it not playing, and BUFFERING pauses playback.
 */
package app.webrtc

import app.camera3.PlayerManager as PlaybackTarget
import playback.PlaybackState

class PlaybackStateAction(val state: PlaybackState, val target: PlaybackTarget) : () -> Unit {

    override fun invoke() {
        val bridge = target.loader
        when (state) {
            PlaybackState.PLAYING -> { bridge.release(); bridge.setPlaying(true) }
            PlaybackState.PAUSED -> bridge.setPlaying(false)
            PlaybackState.BUFFERING -> bridge.pausePlayback()
        }
    }
}
