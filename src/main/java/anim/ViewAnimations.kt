/*
 * The view fades under the name the camera details screen calls them by (ob.animateVisibility).
 */
package anim

import android.view.View

object ViewAnimations {

    @JvmStatic
    fun animateVisibility(view: View, visible: Boolean, onEnd: () -> Any?) {
        ob.animateVisibility(view, visible, onEnd)
    }
}
