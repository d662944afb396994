/*
 * What the camera screens may offer about the archive drive. A drive is added on a local center
 * (its storage devices screen lists the USB drives); cloud cameras keep their archive on the SD
 * card or in the cloud.
 */
package features

import config.AppSettings

object DriveFeatures {

    /** True while the app runs against a local center, where a USB drive can be added. */
    @JvmStatic
    fun canAddDrive(): Boolean = AppSettings.isLocalCenter()
}
