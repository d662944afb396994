/*
 * Global layout listener of a tooltip's anchor (kind 0): while the tooltip window shows, each new
 * layout of the anchor places the window again, so the tooltip follows the anchor when it moves.
 */
package app.ui

import android.view.ViewTreeObserver

class AlertIconListener(val kind: Int, val controller: TooltipController) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val window = controller.popupWindow ?: return
        val anchor = controller.anchor ?: return
        val layout = controller.tooltipLayout ?: return
        if (!window.isShowing || !anchor.isAttachedToWindow) return
        val position = layout.calculatePosition(anchor, controller.config)
        window.update(anchor, position.xOff, position.yOff, position.popupWidth, position.popupHeight)
    }
}
