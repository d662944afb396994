/*
 * Zero-argument callback for AlarmSettingsFragment, where kind picks the action. Kind 0 saves the
 * location, kind 2 hides the validation banner and then saves it, and kind 1 or any other kind hides the
 * save button's loading indicator.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.designapi.CyberixButton

public class RoomTitleCallback(
    public val owner: AlarmSettingsFragment,
    public val kind: Int
) : Function0<Unit> {
    public override fun invoke() {
        when (kind) {
            0 -> {
                owner.saveLocation()
            }

            1 -> {
                val binding = owner.binding!!
                (binding.saveButton as CyberixButton).hideLoading()
            }

            2 -> {
                owner.callback.hide()
                owner.saveLocation()
            }

            else -> {
                val binding4 = owner.binding!!
                (binding4.saveButton as CyberixButton).hideLoading()
            }
        }
    }
}
