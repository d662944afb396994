/*
 * Marks a camera settings screen's content as ready once its view is about to be drawn.
 */
package listeners

import android.view.View
import android.view.ViewTreeObserver
import app.camera.settings.BaseCameraFragment

class FragmentPreDrawListener(val fragment: BaseCameraFragment, val view: View) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        fragment.isContentReady = true
        return true
    }
}
