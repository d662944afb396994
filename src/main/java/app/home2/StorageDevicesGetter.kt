/*
 * Looks up one of three objects from a StorageDevicesActivity each time it is called. Kind 0 gives
 * the settings delegate, kind 1 the main dispatcher, and any other kind the third getter.
 */
package app.home2

import org.cyberix.android.app.smart_home.ui.activity.home.StorageDevicesActivity

class StorageDevicesGetter(val activity: StorageDevicesActivity, val kind: Int) : kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.getAppSettingsDelegate()
            1 -> activity.getMainDispatcher()
            else -> activity.getAppsFlyer()
        }
    }
}
