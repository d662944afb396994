/*
 * Watches the decor view for the platform splash view being attached. At that moment it measures
 * whether system insets reach that view and writes the result into the shared SplashController,
 * which SplashExitListener later reads. It removes itself after the first SplashScreenView, so
 * later child additions are ignored.
 */
package app.splash

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.window.SplashScreenView
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity

/**
 * This class is used as the OnHierarchyChangeListener in StartAppActivity to detect that
 * a SplashScreenView has been added to the view hierarchy. Once a SplashScreenView has
 * been added, it records whether the window should fit system windows, which is applied
 * again when the splash screen exits.
 */
class InsetsHierarchyListener(
        val owner: SplashController,
        val activity: StartAppActivity,
) : ViewGroup.OnHierarchyChangeListener {
        public override fun onChildViewAdded(parent: View, child: View) {
                if (child is SplashScreenView) {
                        // This freshly built instance is compared by identity below, so any
                        // different returned object counts as insets being applied.
                        val defaultInsets = WindowInsets.Builder().build()
                        // The rect starts as the widest possible bounds and is non-empty; if the
                        // call writes all zeros into it, isEmpty becomes true.
                        val outLocalInsets = Rect(
                                Int.MIN_VALUE,
                                Int.MIN_VALUE,
                                Int.MAX_VALUE,
                                Int.MAX_VALUE
                        )
                        val insets = child.rootView
                                .computeSystemWindowInsets(defaultInsets, outLocalInsets)

                        // The result is false only when the same empty insets object comes back
                        // and the rect ends up empty; either other outcome gives true.
                        owner.decorFitsSystemWindows = defaultInsets !== insets ||
                                !outLocalInsets.isEmpty
                        (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
                }
        }

        public override fun onChildViewRemoved(parent: View, child: View) {
                // Intentionally left blank. The implementation is added to satisfy
                // OnHierarchyChangeListener.
        }
}
