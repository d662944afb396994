/*
 * Stores a checkbox's new state on OSDFragment and refreshes its save button. Kind 0 sets the date
 * flag. Any other kind sets the custom-text flag and reveals or hides the text field to match.
 */
package app.camera.settings

import org.cyberix.android.feature.camera.ui.settings.OSDFragment

class OsdToggleListener(
    val fragment: OSDFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        val checked = v as Boolean
        when (kind) {
            0 -> {
                fragment.enableOsdDate = checked
                fragment.updateSaveButton()
            }
            else -> {
                fragment.enableOsdData = checked
                fragment.customTextReveal.setRevealed(checked, true)
                fragment.updateSaveButton()
            }
        }
    }
}
