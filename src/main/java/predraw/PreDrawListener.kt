/*
 * The main screen's first-frame hook (MainActivity, kind 1): just before the window content is
 * first drawn it takes itself off the view tree and tells the system the start-up is over
 * (Activity.reportFullyDrawn), then lets the frame draw.
 */
package predraw

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver

class PreDrawListener(
    private val activity: Activity,
    private val view: View,
    private val kind: Int,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        activity.reportFullyDrawn()
        return true
    }
}
