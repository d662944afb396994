/*
 * What the WebRTC player built by BaseCameraFragment.initWebrtc reports to its screen (through
 * PlayerEventBus, on the main thread): a stream error shows the single-button unavailable dialog,
 * and the end of the stream stops the whole player manager. Loading changes need nothing here: the
 * screen's own listeners show the spinner.
 */
package io

import app.camera3.PlayerManager
import app.player.PlayerError
import app.player.PlayerListener
import org.cyberix.android.app.smart_home_services.R

class StreamPlayerListener(
    val fragment: BaseCameraFragment,
    val manager: PlayerManager,
) : PlayerListener {

    override fun onError(error: PlayerError) {
        fragment.runOnUi { fragment.showErrorDialog(R.string.camera_stream_unavailable) }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onEnded() {
        fragment.runOnUi { manager.stop() }
    }
}
