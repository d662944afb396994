/*
 * Requires the AppBarLayout's layout params to be CoordinatorParams and the resolved behavior to
 * be an AppBarLayout.Behavior; otherwise a cast throws ClassCastException.
 */
package app.dashboard

import com.google.android.material.appbar.AppBarLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** Makes sure the AppBarLayout has a behavior set and installs an [AppBarCollapseListener] on it. */
object AppBarBehaviorUtil {

    @JvmStatic
    fun setupAppBarBehavior(appBar: AppBarLayout) {
        val params = appBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior ?: appBar.behavior

        params.behavior = behavior

        (behavior as AppBarLayout.Behavior).setDragCallback(AppBarCollapseListener())
    }
}
