/*
 * Runs as the platform splash screen's exit callback. It reapplies the activity theme's system bar
 * colours, flags, contrast settings and light appearance to the window, then undoes what
 * SplashController.install set up. It drops the decor view's hierarchy listener and restores
 * decorFitsSystemWindows from the value InsetsHierarchyListener recorded on the shared
 * SplashController. Finally it gives the SplashScreenView to the PlatformSplashController behind
 * MultiListener. The activity's splash overlay then drives the exit, or reload is called directly
 * when there is no overlay.
 */
package app.splash

import android.util.TypedValue
import android.view.ViewGroup
import android.view.WindowManager
import android.window.SplashScreen
import android.window.SplashScreenView
import app.ui2.MultiListener
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.StartAppFlagProvider

class SplashExitListener(
    val activityHolder: SplashController,
    val owner: StartAppFlagProvider,
) : SplashScreen.OnExitAnimationListener {
    public override fun onSplashScreenExit(splashScreenView: SplashScreenView) {
        val holder = activityHolder
        val owner = owner

        // One TypedValue is reused for every lookup below and then passed to SystemBarStyler, so
        // each resolveAttribute overwrites the previous result.
        val tv = TypedValue()

        // The cast assumes the controller was created for a StartAppActivity; any other activity
        // throws ClassCastException.
        val activity = holder.activity as StartAppActivity
        val theme = activity.theme
        val window = activity.window

        // Restore the system bar colors and flags from the activity theme.
        theme.apply {
            // Attributes the theme does not define are skipped, so the window keeps whatever the
            // splash screen left for them.
            if (resolveAttribute(android.R.attr.statusBarColor, tv, true)) {
                window.statusBarColor = tv.data
            }

            if (resolveAttribute(android.R.attr.navigationBarColor, tv, true)) {
                window.navigationBarColor = tv.data
            }

            if (resolveAttribute(android.R.attr.windowDrawsSystemBarBackgrounds, tv, true)) {
                // A boolean attribute resolves to nonzero data when true, so an explicit false
                // clears the flag rather than leaving it.
                if (tv.data != 0) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
            }

            if (resolveAttribute(android.R.attr.enforceNavigationBarContrast, tv, true)) {
                window.isNavigationBarContrastEnforced = tv.data != 0
            }

            if (resolveAttribute(android.R.attr.enforceStatusBarContrast, tv, true)) {
                window.isStatusBarContrastEnforced = tv.data != 0
            }
        }

        val vg = window.decorView as ViewGroup
        SystemBarStyler.applySystemBarStyleWithValue(theme, vg, tv)

        // Remove hierarchy change listener and restore decor fits.
        vg.setOnHierarchyChangeListener(null)
        // This is true unless InsetsHierarchyListener recorded otherwise when the splash view was
        // attached.
        window.setDecorFitsSystemWindows(holder.decorFitsSystemWindows)

        // Hand the splash view to the activity's exit handler, or remove it if there is none.
        val dispatcher = MultiListener(activity)
        val exitAnimator = dispatcher.target as PlatformSplashController
        exitAnimator.platformView = splashScreenView

        val overlay = owner.activity.splashOverlay
        if (overlay == null) {
            dispatcher.reload()
        } else {
            overlay.handleExit(dispatcher)
        }
    }
}
