/*
 * Window set-up for the bottom sheet dialogs of the onboarding screens: the navigation bar takes
 * the sheet's surface colour (as the other sheets colour it), with dark icons on a light colour.
 */
package utils

import android.view.Window
import org.cyberix.android.app.smart_home_services.R

object LazyUtils {

    @JvmStatic
    fun setupWindow(window: Window) {
        state.events.LazyUtils.setBarColors(window, null, R.color.bg_surface, true)
    }
}
