/*
 * The card-open analytics of a device screen under the name the camera details screen calls
 * (ScreenTracker.track(activity, "CAMERA", "", "MOTOR")): device type, class type and kind, sent
 * by reportCardOpen of DeviceAlertHelper.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context

object ScreenTracker {
    fun track(context: Context, deviceType: String, classType: String?, kind: String?) =
        reportCardOpen(context, deviceType, classType, kind)
}
