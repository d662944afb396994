/*
 * Fades a view in or out. Showing makes the view visible at once and raises its alpha to 1;
 * hiding lowers the alpha to 0 and then makes it GONE. onEnd runs when the fade has finished.
 */
@file:JvmName("AnimateVisibility")

package ob

import android.view.View

fun animateVisibility(view: View, visible: Boolean, onEnd: () -> Any?) {
    view.animate().cancel()
    if (visible) {
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).setDuration(200L).withEndAction { onEnd() }.start()
    } else {
        view.animate().alpha(0f).setDuration(200L).withEndAction {
            view.visibility = View.GONE
            onEnd()
        }.start()
    }
}
