/*
 * Top slot key of a device card with no special top fragment: the card shows AlarmDeviceFragment
 * (photo, status, favourite) there.
 */
package devicecard

import app.alarm.DeviceKey

object DefaultTopKey : DeviceKey {
    override fun toString(): String = "Default"
}
