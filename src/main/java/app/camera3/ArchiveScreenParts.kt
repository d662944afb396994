/*
 * The archive player's parts as the archive variant of ScreenBinding keeps them in emptyStateView
 * (a role the shrinker had merged into SwitchHouseHolder): the fragment, the shared stream session
 * state, the screen binding itself and the controls adapter that setPanelVisible shows or hides.
 * onArchiveLoaded, getLiveTime and ArchiveEventsCallback (archive events, loading flag) read the
 * fragment, the binding and the session from here.
 */
package app.camera3

import app.ui.binding.ScreenBinding
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveScreenParts(
    val fragment: CameraArchiveFragment,
    val session: StreamSessionState,
    val screen: ScreenBinding,
    val controls: Any?,
)
