/*
 * Relays player callbacks to the screen controller by wrapping each event, with its argument, in
 * an action object that reaches the controller through the fragment's postAction rather than by a
 * direct call.
 */
package app.camera3

import app.lambda.SwitchLambda
import app.player.PlayerError
import app.player.PlayerListener

class ViewEventForwarder(
    val target: CameraStreamFragment,
    val presenter: ScreenController
) : PlayerListener {

    override fun onError(error: PlayerError) {
        target.postAction(PlaybackErrorAction(presenter, error))
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        target.postAction(ActionInvoker(presenter, isLoading, 0))
    }

    override fun onEnded() {
        target.postAction(SwitchLambda(29, presenter))
    }
}
