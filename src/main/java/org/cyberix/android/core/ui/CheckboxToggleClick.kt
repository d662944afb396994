/*
 * A tap on the checkbox flips it and tells its listener.
 * Written from ClickListener tag 26 (left out), its one creator being here.
 */
package org.cyberix.android.core.ui

import android.view.View
import app.adapter.CheckboxItemHolder
import app.events.ActivityEventCallback

class CheckboxToggleClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val cb = target as CyberixCheckbox
        // Flips the flag and calls updateView(false) before notifying; the listener's
        // callback then gets the bound item's id as a string, and without a listener only
        // the checkbox changes.
        cb.checked = !cb.checked
        cb.animateCheck(false)
        val listener = cb.listener
        if (listener != null) {
            val holder = listener.holder as CheckboxItemHolder
            (listener.callback as ActivityEventCallback).onEvent(holder.item.id.toString())
        }
    }
}
