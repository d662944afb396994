/*
 * The WebRTC player's event bus (LiveStreamController.eventBus, WebRtcPlayer.stateCallback): the
 * stream screen the player reports to (primary), the screen's PlayerManager (secondary), and the
 * player listener that gets the player's errors, handed over on the screen's main thread.
 */
package app.webrtc

import app.camera3.CameraStreamFragment
import app.camera3.PlayerManager
import app.player.PlayerError
import app.player.PlayerListener

class PlayerEventBus(
    val primary: CameraStreamFragment,
    val secondary: PlayerManager,
    val listener: PlayerListener,
) {
    fun dispatch(error: PlayerError) {
        primary.postAction { listener.onError(error) }
    }
}
