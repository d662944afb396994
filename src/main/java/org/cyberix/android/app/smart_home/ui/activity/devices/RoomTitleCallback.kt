/*
 * Zero-argument callback for AlarmSettingsFragment, where kind picks the action. Kind 0 opens the
 * editor, kind 2 resets the form state and then opens it, and kind 1 or any other kind hides the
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
                owner.openEditor()
            }

            1 -> {
                val binding = owner.getBinding()!!
                (binding.saveButton as CyberixButton).hideLoading()
            }

            2 -> {
                owner.getFormState().resetState()
                owner.openEditor()
            }

            else -> {
                val binding4 = owner.getBinding()!!
                (binding4.saveButton as CyberixButton).hideLoading()
            }
        }
    }
}
