/*
 * The notification step's camera switch. Turning the camera off also clears the selected id to
 * an empty string, so turning it back on starts with no camera chosen; the selection view is
 * refreshed in both cases.
 */
package app.gateway

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment

class CameraSwitchListener(private val fragment: NotificationStepFragment) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        fragment.cameraEnabled = checked
        if (!fragment.cameraEnabled) {
            fragment.selectedCameraId = ""
        }
        fragment.updateCameraSelection()
    }
}
