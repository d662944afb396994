/*
 * System bar colouring for wizard screens and sheet dialogs: the status bar takes statusColorRes
 * when one is given, the navigation bar takes navigationColorRes when one is given, and with lightBars the bar icons
 * turn dark on light colours (by the colour's luminance).
 */
package state.events

import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

object LazyUtils {
    @JvmStatic
    fun setBarColors(window: Window, statusColorRes: Int?, navigationColorRes: Int?, lightBars: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (statusColorRes != null) {
            val statusColor = ContextCompat.getColor(window.context, statusColorRes)
            window.statusBarColor = statusColor
            if (lightBars) controller.isAppearanceLightStatusBars = ColorUtils.calculateLuminance(statusColor) > 0.5
        }
        if (navigationColorRes != null) {
            val navigationColor = ContextCompat.getColor(window.context, navigationColorRes)
            window.navigationBarColor = navigationColor
            if (lightBars) controller.isAppearanceLightNavigationBars = ColorUtils.calculateLuminance(navigationColor) > 0.5
        }
    }
}

/** The same bar colouring under the name the device update screen calls it by. */
fun app.util2.SharedHelpers.setSystemBarColors(window: Window, statusColorRes: Int?, navigationColorRes: Int?, lightBars: Boolean) =
    LazyUtils.setBarColors(window, statusColorRes, navigationColorRes, lightBars)
