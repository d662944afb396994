/*
 * Sets the light status and navigation bar appearance of a window from a flag set: the two light
 * bits are applied as given and any other appearance bit is left alone.
 */
package activity.contract

import android.view.WindowInsetsController

object InsetsUtil {
    @JvmStatic
    fun applyAppearance(controller: WindowInsetsController, flags: Int) {
        controller.setSystemBarsAppearance(
            flags,
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        )
    }
}
