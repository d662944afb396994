/*
 * Run when the sheet shown after adding a device is dismissed: the main screen tells which device
 * was added; a null or empty name shows nothing.
 */
package app.jobs

import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R

class DeviceAddedSnackbar(val activity: MainActivity, val deviceName: String?) : Runnable {
    override fun run() {
        if (!deviceName.isNullOrEmpty()) {
            activity.showSnackbar(activity.getString(R.string.device_added, deviceName))
        }
    }
}
