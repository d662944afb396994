/*
 * The archive player's parts as the archive variant of ScreenBinding keeps them in emptyStateView
 * (a role the shrinker had merged into SwitchHouseHolder): the fragment, the shared stream session
 * state, the screen binding itself and the controls adapter that setPanelVisible shows or hides.
 * onArchiveLoaded, getLiveTime and ArchiveEventsCallback (archive events, loading flag) read the
 * fragment, the binding and the session from here.
 */
package app.camera3

import app.ui.binding.ScreenBinding
import logging.Logger
import player.PlaybackHub
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveScreenParts(
    val fragment: CameraArchiveFragment,
    val session: StreamSessionState,
    val screen: ScreenBinding,
    val controls: Any?,
) {
    /**
     * Settles which range or event holds the session cursor and reports it to the reducer through
     * the playback hub (ranges first with [preferRange]). With nothing at the cursor, as on a day
     * without archive, the context stays as it was and playback starts from the cursor.
     */
    fun updateRange(preferRange: Boolean) {
        try {
            (screen.footerView as PlaybackHub).updatePlaybackContext(preferRange)
        } catch (e: IndexOutOfBoundsException) {
            Logger.tree.info("updateRange: nothing at the cursor")
        }
    }
}
