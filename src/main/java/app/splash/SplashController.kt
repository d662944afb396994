/*
 * Drives the platform splash screen for StartAppActivity. install applies the theme and starts
 * InsetsHierarchyListener. registerPreDrawListener keeps a single AnalyticsLogger on the content
 * view's pre-draw callbacks. setExitListener hands the exit to SplashExitListener.
 * decorFitsSystemWindows is written by the hierarchy listener and read back on exit, so install
 * has to run before the splash view is attached.
 */
package app.splash

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import na.o_2
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.StartAppFlagProvider

class SplashController(activity: StartAppActivity) : o_2(activity) {
    /**
     * Stays true unless InsetsHierarchyListener measured otherwise; SplashExitListener passes it
     * to setDecorFitsSystemWindows.
     */
    public var decorFitsSystemWindows: Boolean = true
    var preDrawListener: AnalyticsLogger? = null
    val hierarchyListener = InsetsHierarchyListener(this, activity)

    public override fun install() {
        val activity = activity as StartAppActivity

        val theme = activity.theme
        val tv = TypedValue()
        applyTheme(theme, tv)

        // Listen for when the splash screen view is added to the decor view.
        val vg = activity.window.decorView as ViewGroup
        vg.setOnHierarchyChangeListener(hierarchyListener)
    }

    public override fun registerPreDrawListener(chain: StartAppFlagProvider) {
        owner = chain

        val activity = activity
        val splashScreenView = activity.findViewById<View>(android.R.id.content)

        // The listener from an earlier call is removed first, so repeated calls leave only one
        // AnalyticsLogger attached. A dead observer is skipped because ViewTreeObserver throws
        // IllegalStateException when used after it is no longer alive.
        val onPreDrawListener = preDrawListener
        if (onPreDrawListener != null) {
            val ti = splashScreenView.viewTreeObserver
            if (ti.isAlive) {
                ti.removeOnPreDrawListener(onPreDrawListener)
            }
        }
        val vto = splashScreenView.viewTreeObserver
        val exitAnimator = AnalyticsLogger(this, splashScreenView, 0)
        vto.addOnPreDrawListener(exitAnimator)
        preDrawListener = exitAnimator
    }

    public override fun setExitListener(chain: StartAppFlagProvider) {
        val activity = activity as StartAppActivity
        val exitAnimationListener = SplashExitListener(
            activityHolder = this,
            owner = chain,
        )
        // The platform SplashScreen keeps one exit listener, so this replaces any set earlier.
        activity.splashScreen.setOnExitAnimationListener(exitAnimationListener)
    }
}
