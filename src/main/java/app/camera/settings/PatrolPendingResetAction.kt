/*
 * Runs once the camera has answered a patrol switch: the pending patrol change is cleared on the
 * camera screen and, while the patrol screen is still shown, the follow-up action runs.
 */
package app.camera.settings

import camerasettings.PatrolAction
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.feature.camera.ui.settings.PatrolSettingsFragment

class PatrolPendingResetAction(
    private val fragment: PatrolSettingsFragment,
    private val action: PatrolAction
) : () -> Unit {

    override fun invoke() {
        (fragment.requireActivity() as CameraDetailsActivity).setPendingChange("CHANGE_PATROL_ON_OFF", false)
        if (fragment.isActive()) {
            action.invoke()
        }
    }
}
