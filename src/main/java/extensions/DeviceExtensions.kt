/*
 * Device extensions of the room screens: the room a device is placed in.
 */
package extensions

import app.targetcache.AppHelpers
import org.cyberix.android.iotapi.entity.device.Device

/** The id of the first room the device is placed in. */
fun Device.getRoomOrDeviceId(): String = AppHelpers.getRoomOrDeviceId(this)
