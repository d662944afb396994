/*
 * Runs as a no-argument callback that applies the step chosen by action to the fragment's save
 * button and, for codes 1 and 3, saves the fragment's current device if it is non-null.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.designapi.CyberixButton

/**
 * Switches the save button of [DeviceFieldEditingFragment] and runs the device actions.
 */
class DeviceFieldCallback(val fragment: DeviceFieldEditingFragment, val action: Int) : () -> Unit {
    override fun invoke() {
        // Codes 4 and above, and negative codes, only re-enable the button. Every branch except 3
        // dereferences binding with !! and throws if it is null.
        when (action) {
            0 -> {
                (fragment.binding!!.saveButton as CyberixButton).isEnabled = true
                (fragment.binding!!.saveButton as CyberixButton).hideLoading()
            }
            1 -> {
                (fragment.binding!!.saveButton as CyberixButton).isEnabled = true
                fragment.device?.let { fragment.saveField((it)) }
            }
            2 -> {
                (fragment.binding!!.saveButton as CyberixButton).isEnabled = false
            }
            3 -> {
                fragment.device?.let { fragment.saveOrCreateRoom((it)) }
            }
            4 -> {
                (fragment.binding!!.saveButton as CyberixButton).isEnabled = true
            }
            else -> {
                (fragment.binding!!.saveButton as CyberixButton).isEnabled = true
            }
        }
    }
}
