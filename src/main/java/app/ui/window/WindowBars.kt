/*
 * Colours a window's system bars: the status bar from a colour resource or transparent when none
 * is given, the navigation bar from a colour resource, with light or dark bar icons.
 */
package app.ui.window

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

object WindowBars {
    @JvmStatic
    @JvmOverloads
    fun setColors(window: Window, statusBarColorRes: Int?, navigationBarColorRes: Int, lightBars: Boolean = false) {
        val context = window.context
        window.statusBarColor = statusBarColorRes?.let { context.getColor(it) } ?: Color.TRANSPARENT
        window.navigationBarColor = context.getColor(navigationBarColorRes)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = lightBars
        controller.isAppearanceLightNavigationBars = lightBars
    }
}

/**
 * Styles a dialog's window to sit on the given surface colour: transparent status bar, navigation
 * bar in that colour (the same call the Wi-Fi sheets make through [WindowBars.setColors]).
 */
fun Window.applyWindowBackground(colorResId: Int) {
    WindowBars.setColors(this, null, colorResId)
}

/** [WindowBars.setColors] on this window, as the tariff screens call it. */
fun Window.setWindowColors(statusBarColorRes: Int?, navigationBarColorRes: Int, lightBars: Boolean) {
    WindowBars.setColors(this, statusBarColorRes, navigationBarColorRes, lightBars)
}
