/*
 * Dismiss listener of a tooltip window (kind 0): it stops following the anchor's layout and hands
 * the dismissal on to the listener the tooltip was configured with.
 */
package app.ui

import android.widget.PopupWindow

class AlertClickListener(val kind: Int, val controller: TooltipController) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        val anchor = controller.observedAnchor
        if (anchor != null && anchor.viewTreeObserver.isAlive) {
            anchor.viewTreeObserver.removeOnGlobalLayoutListener(controller.layoutListener)
        }
        controller.observedAnchor = null
        controller.config.onDismissListener.onDismiss()
    }
}
