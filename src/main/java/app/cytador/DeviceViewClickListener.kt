/*
 * Hands the wizard device view's root to the fragment callback. Written from its caller; it was
 * kind 25 of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.cytador

import android.view.View
import app.common.ui.WizardDeviceView

/** Hands the wizard device view's root to the fragment callback. */
class DeviceViewClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        @Suppress("UNCHECKED_CAST")
        val animBtn = target as (View) -> Unit
        val container = (argument as WizardDeviceView).binding.root
        // The callback receives the wizard view's root view.
        animBtn.invoke(container)
    }
}
