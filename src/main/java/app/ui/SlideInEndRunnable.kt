/*
 * End of a text slide-in: only the callback of the view's current animation generation puts the
 * text back in place and clears the running flag; a stale one leaves the view as it is.
 */
package app.ui

import android.widget.TextView
import org.cyberix.android.app.smart_home_services.R

class SlideInEndRunnable(val generation: Int, val textView: TextView) : Runnable {
    override fun run() {
        if (textView.getTag(R.id.core_ui_tag_view_animation_generation) == generation) {
            textView.translationX = 0f
            textView.alpha = 1f
            textView.setTag(R.id.core_ui_tag_view_animation_running, false)
        }
    }
}
