/*
 * A helper the camera details activity hands to its settings screens: it opens a settings page in
 * the activity's navigation host, with the screen's arguments, and logs which camera abilities a
 * screen checks.
 */
package quality

import android.os.Bundle
import app.camera.settings.CameraSettingsPage
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity

class ActivityLauncher(val activity: CameraDetailsActivity) {

    /** Does nothing while the activity has no navigation host. */
    fun launch(page: CameraSettingsPage, args: Bundle?) {
        activity.getNavController()?.navigate(page.destination, args)
    }

    fun log(abilityName: String) {
        Logger3.INSTANCE.log("camera settings: checking ability %s", abilityName)
    }
}
