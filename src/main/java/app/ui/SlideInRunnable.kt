/*
 * Plays a slide-and-fade entry on a text view, unless a newer animation generation has replaced
 * it.
 */
package app.ui

import android.view.animation.LinearInterpolator
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.R

/**
 * Показывает [textView] сдвигом по X и проявлением, если тег поколения анимации
 * у view всё ещё равен [generation]. Перед анимацией выполняется [endAction].
 */
class SlideInRunnable(
    val textView: TextView,
    val generation: Int,
    val endAction: Runnable,
    val translationX: Float
) : Runnable {

    override fun run() {
        // A missing tag or a different generation marks this run as stale, so nothing happens.
        if (textView.getTag(R.id.core_ui_tag_view_animation_generation) != generation) {
            return
        }

        endAction.run()
        // Example: translationX 48 moves the text from a 48 px offset back to 0 while alpha goes
        // from 0 to 1 over 200 ms, and a SlideInEndRunnable with the same generation runs at the
        // end.
        textView.translationX = translationX
        textView.alpha = 0f
        val duration = 200L
        val actionStart = SlideInEndRunnable(generation, textView)
        textView.animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(duration)
            .setInterpolator(LinearInterpolator())
            .withEndAction(actionStart)
            .start()
    }
}
