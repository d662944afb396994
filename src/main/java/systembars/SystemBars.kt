/*
 * Colours a screen's status and navigation bars from colour resources (null leaves a bar as it
 * is) and picks dark bar icons for light bars.
 */
@file:JvmName("SystemBars")

package systembars

import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

fun applySystemBarColors(window: Window, statusBarColor: Int?, navigationBarColor: Int?, lightBars: Boolean) {
    val context = window.context
    if (statusBarColor != null) window.statusBarColor = context.getColor(statusBarColor)
    if (navigationBarColor != null) window.navigationBarColor = context.getColor(navigationBarColor)
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    controller.isAppearanceLightStatusBars = lightBars
    controller.isAppearanceLightNavigationBars = lightBars
}
