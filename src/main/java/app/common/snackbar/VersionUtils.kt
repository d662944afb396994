/*
 * The platform version as a number, under the name the device-adding helpers read it by.
 */
package app.common.snackbar

import org.cyberix.android.iotapi.entity.account.PlatformVersion

object VersionUtils {

    /** Same number as [AppUtils.parseLegacyPlatformVersion]: "1.17.2" gives 1.17, none gives 0. */
    @JvmStatic
    fun versionNumber(version: PlatformVersion?): Float = AppUtils.parseLegacyPlatformVersion(version)
}
