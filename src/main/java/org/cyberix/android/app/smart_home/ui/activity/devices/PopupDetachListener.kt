/*
 * Dismisses the popup of a PopupMenuClickListener each time its anchor leaves the window; it stays
 * registered, so every later detach dismisses it again.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View

class PopupDetachListener(private val owner: PopupMenuClickListener) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        owner.popupWindow?.dismiss()
    }
}
