/*
 * Watches one bound field (min or max) of ClimateRangeSettingsFragment: a change clears that
 * field's error and re-evaluates the save button.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.ui.widgets.TextInputListener
import org.cyberix.android.designapi.CyberixEditTextInput

class RangeTextListener(
    private val owner: ClimateRangeSettingsFragment,
    private val field: CyberixEditTextInput,
) : TextInputListener {

    override fun onTextChanged(kommon: String) {
        field.error = null
        owner.updateButtonEnabled()
    }

    override fun onLimitReached() {}
}
