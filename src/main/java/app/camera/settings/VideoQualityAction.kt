/*
 * Handles the outcome of saving video quality. Kind 0 stops the save spinner and leaves the
 * screen. Any other kind stops the spinner, re-enables the save button and shows a connection
 * error.
 */
package app.camera.settings

import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.camera.ui.settings.VideoQualityFragment

/** Save-result actions for VideoQualityFragment. */
class VideoQualityAction(
    val fragment: VideoQualityFragment,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Both branches do nothing when currentSettings is null.
            0 -> if (fragment.currentSettings != null) {
                (fragment.binding!!.saveButton as CyberixButton).hideLoading()
                fragment.exitAfterSave()
            }
            else -> if (fragment.currentSettings != null) {
                (fragment.binding!!.saveButton as CyberixButton).hideLoading()
                (fragment.binding!!.saveButton as CyberixButton).isEnabled = true
                fragment.showConnectionError()
            }
        }
    }
}
