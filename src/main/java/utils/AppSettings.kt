/*
 * Helpers of the device-adding wizard's main screen: tile margins in pixels for a view, and checks
 * of the local center's platform version (platform_version_string_sl of the showcase preferences,
 * the value PlatformVersionCheck reads for the local platform).
 */
package utils

import android.content.Context
import android.view.View
import app.form.state.ComparisonEqual
import app.form.state.PlatformVersionCheck
import org.cyberix.android.app.smart_home.ApplicationSmartHome

object AppSettings {

    @JvmStatic
    fun dpToPx(view: View, dp: Int): Int = app.settings.AppSettings.dpToPx(dp, view.context)

    /** True when the local platform version is at least version; false when it is unknown. */
    @JvmStatic
    fun isVersionOrNewer(version: String): Boolean =
        PlatformVersionCheck.isVersionAtLeastOrDefault(localPlatformVersion(), version, false)

    /** True when the local platform version is version (compared part by part). */
    @JvmStatic
    fun isVersion(version: String): Boolean =
        PlatformVersionCheck.compareVersions(localPlatformVersion(), version) == ComparisonEqual.INSTANCE

    private fun localPlatformVersion(): String? =
        ApplicationSmartHome.instance.getSharedPreferences("showcase", Context.MODE_PRIVATE)
            .getString("platform_version_string_sl", "")
}
