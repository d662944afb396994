/*
 * Screen helpers of the device settings screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.app.Activity
import android.content.Intent

object ViewUtils {

    /**
     * The device of the settings screen is gone: its result becomes 124 at once, so the details
     * screen that opened it closes too however the settings screen is left.
     */
    @JvmStatic
    fun onDeviceRemoved(activity: Activity) {
        activity.setResult(124, Intent())
    }
}
