/*
 * Lets DispatchHandler treat the platform SplashScreenView as its overlay. Nothing is inflated and
 * the view itself is returned as the overlay. Detaching removes the view and reapplies the theme's
 * light bar appearance.
 */
package app.splash

import android.util.TypedValue
import android.view.ViewGroup
import android.window.SplashScreenView
import app.common.DispatchHandler
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity

/**
 * Dispatcher that wraps the platform SplashScreenView shown for the activity.
 */
class PlatformSplashController(
        activity: StartAppActivity,
): DispatchHandler(activity) {
        /**
         * Set by SplashExitListener before the dispatcher is used; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        public lateinit var platformView: SplashScreenView

        public override fun addOverlayView() {
                // Nothing to add; the view is supplied through platformView.
        }

        public override fun getOverlayView(): ViewGroup {
                return platformView
        }

        public override fun detachFromParent() {
                // The splash view is removed before restyling, so the theme's bar appearance
                // replaces whatever the splash screen had set.
                platformView.remove()
                val activity = activity
                // Reapply the theme's light system bar appearance.
                val theme = activity.theme
                val decorView = activity.window.decorView
                val tv = TypedValue()
                SystemBarStyler.applySystemBarStyleWithValue(theme, decorView, tv)
        }
}
