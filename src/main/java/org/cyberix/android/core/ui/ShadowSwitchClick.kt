/*
 * A tap on the shadow switch row flips the switch.
 * Written from ClickListener tag 25 (left out), its one creator being here.
 */
package org.cyberix.android.core.ui

import android.view.View

class ShadowSwitchClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val sw = target as CustomShadowSwitch
        // Sets the switch to the opposite of its current checked state.
        sw.switchView.setChecked(!sw.switchView.isChecked())
    }
}
