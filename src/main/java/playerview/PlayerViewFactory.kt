/*
 * Gives the stream controller the ExoPlayer view of a camera screen.
 */
package playerview

import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import org.cyberix.android.app.smart_home_services.R

class PlayerViewFactory(val fragment: Fragment) {

    /** The screen's exoplayerView; the screen's view must exist. */
    fun playerView(): PlayerView = fragment.requireView().findViewById(R.id.exoplayerView)
}
