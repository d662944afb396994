/*
 * Firmware checks of the local center the app works with: the local platform version that
 * PlatformVersionObserver keeps in the "showcase" settings, compared with a threshold.
 */
package support

import android.content.Context
import app.form.state.PlatformVersionCheck
import org.cyberix.android.app.smart_home.ApplicationSmartHome

object VersionChecks {

    /**
     * True when the local center's version is below [version]; a version not yet stored or not
     * readable counts as not older.
     */
    fun isFirmwareOlderThan(version: String): Boolean {
        val showcase = ApplicationSmartHome.instance.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        return PlatformVersionCheck.isVersionBelow(showcase.getString("platform_version_string_sl", ""), version, false)
    }
}
