/*
 * Runs once the camera has answered a patrol switch: the patrol-off change is reported on the
 * camera screen (CameraDetailsActivity.reportAbilityChange) and, while the patrol screen is still
 * added, the follow-up action runs.
 */
package app.camera.settings

import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.feature.camera.ui.settings.PatrolSettingsFragment

class PatrolPendingResetAction(
    private val fragment: PatrolSettingsFragment,
    private val action: PatrolToggleAction
) : () -> Unit {

    override fun invoke() {
        (fragment.activity as? CameraDetailsActivity)?.reportAbilityChange("CHANGE_PATROL_ON_OFF", false)
        if (fragment.isAdded) {
            action.invoke()
        }
    }
}
