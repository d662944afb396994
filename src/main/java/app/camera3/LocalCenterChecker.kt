/*
 * Decides whether the app's backend is something other than a local center, reading the current
 * backend kind from AppSettings on each call.
 */
package app.camera3

import app.camera.model.BackendKind
import config.AppSettings
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import binding.CameraDetailsBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

class LocalCenterChecker(
    val binding: CameraDetailsBinding,
    val fragment: CameraDetailsFragment,
    val deviceActivity: RemoteControlAdapter,
) {
    fun isNotLocalCenter(): Boolean {
        val mode = AppSettings.backendKind()
        val state = if (mode == BackendKind.LOCAL_CENTER) {
            Unavailable(HouseStateLocal)
        } else {
            AbsentValue
        }
        // Only a backend other than LOCAL_CENTER produces AbsentValue, and that is the case that
        // returns true.
        return state == AbsentValue
    }
}
