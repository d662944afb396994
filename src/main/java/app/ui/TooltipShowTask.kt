/*
 * Posted to a tooltip anchor that had no size or window yet: shows the tooltip once the view is
 * laid out, and only while it is still attached.
 */
package app.ui

import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView

class TooltipShowTask(
    val anchor: StatusTooltipImageView,
    val controller: TooltipController,
) : Runnable {
    override fun run() {
        if (anchor.isAttachedToWindow) {
            controller.show(anchor)
        }
    }
}
