/*
 * Tutorial: the VPN snackbar state is forwarded unchanged.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial

import androidx.lifecycle.Observer


class TutorialVpnObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer forwards the Boolean to the tutorial unchanged, null included.
        val target = this.target as TutorialActivity
        val result = value as Boolean?
        target.handleOverlayState(result)
    }
}
