/*
 * Hands a player error to the controller's stream control on the fragment's thread, as a
 * PlaybackException that carries the player's error code.
 */
package app.camera3

import androidx.media3.common.PlaybackException
import app.player.PlayerError

class PlaybackErrorAction(val controller: ScreenController, val error: PlayerError) : () -> Unit {

    override fun invoke() {
        (controller.stream as StreamControl).onError(PlaybackException("", null, error.code))
    }
}
