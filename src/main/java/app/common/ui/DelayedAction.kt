/*
 * Runs a moment after a device row's info popup was dismissed (PopupDismissListener, kind 5): the
 * row's popup toggle counts as closed again, so a dismissal by a touch outside does not leave the
 * next click dismissing a popup that is already gone. The delay lets the click that dismissed it
 * pass first.
 */
package app.common.ui

import org.cyberix.android.app.smart_home.ui.activity.devices.PopupMenuClickListener

class DelayedAction(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        (target as PopupMenuClickListener).shown = false
    }
}
