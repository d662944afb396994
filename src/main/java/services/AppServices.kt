/*
 * The account's platform as the camera settings screen reads it: on the newer platform every camera
 * keeps its recording schedule in the regular scheduler record, the one the screen also shows for
 * cameras recording to their SD card (the server settings' isNewFirmware, as AppUtils.toCameraSettings
 * reads the schedule).
 */
package services

import app.camera.util.isNewFirmware
import app.network2.SslSocketFactoryProvider

object AppServices {

    @JvmStatic
    fun account(): Account = Account

    object Account {
        fun isIVVideoCodecOrHasVideoAnalytic(): Boolean = SslSocketFactoryProvider.deviceSettings.isNewFirmware()
    }
}
