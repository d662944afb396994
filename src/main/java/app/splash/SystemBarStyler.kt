/*
 * Maps the theme's windowLightStatusBar and windowLightNavigationBar booleans to
 * WindowInsetsController appearance flags and applies them to a view through InsetsUtil. Both the
 * splash exit listener and the platform dispatcher's detach call it.
 */
package app.splash

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.WindowInsetsController
import activity.contract.InsetsUtil

/**
 * Utility for applying system bar appearance based on theme attributes.
 */
object SystemBarStyler {
        /**
         * Applies system bar light/dark style from the theme's light status and navigation bar attributes on a view.
         */
        fun applySystemBarStyle(theme: Resources.Theme, decor: View) {
                val tv = TypedValue()
                applySystemBarStyleWithValue(theme, decor, tv)
        }

        /**
         * Applies system bar light/dark style with pre-allocated TypedValue.
         */
        fun applySystemBarStyleWithValue(theme: Resources.Theme, decor: View, tv: TypedValue) {
                // Flags start at zero, so a missing or false attribute leaves its light bit unset;
                // with both true the value is APPEARANCE_LIGHT_STATUS_BARS or
                // APPEARANCE_LIGHT_NAVIGATION_BARS.
                var flags = 0
                if (theme.resolveAttribute(android.R.attr.windowLightStatusBar, tv, true)) {
                        if (tv.data != 0) {
                                flags = flags or WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        }
                }
                if (theme.resolveAttribute(android.R.attr.windowLightNavigationBar, tv, true)) {
                        if (tv.data != 0) {
                                flags = flags or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        }
                }
                // The !! throws NullPointerException when decor returns no windowInsetsController.
                InsetsUtil.applyAppearance(decor.windowInsetsController!!, flags)
        }
}
