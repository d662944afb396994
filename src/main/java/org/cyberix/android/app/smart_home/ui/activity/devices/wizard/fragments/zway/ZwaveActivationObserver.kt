/*
 * Z-Wave activation step: an explicit true on the shared processing state reports the activation,
 * which the step handles as association progress (in unified adding it moves on once).
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway

import androidx.lifecycle.Observer


class ZwaveActivationObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer reacts only to an explicit true. Both false and null leave the Z-Wave
        // activation screen unchanged.
        val target = this.target as ActivateZwaveFragment
        val result = value as Boolean?
        if (result == true) target.onAssociationProgress()
    }
}
