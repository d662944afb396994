/*
 * Loader row helpers of the paged lists: the indicator animates only while its row is attached.
 */
package app.ui.views

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ProgressBar

/** Starts the indicator's drawable when it animates by itself. */
fun ProgressBar.startAnimation() {
    (indeterminateDrawable as? Animatable)?.start()
}

/** Stops the indicator and hides it. */
fun ProgressBar.hide() {
    (indeterminateDrawable as? Animatable)?.stop()
    visibility = View.GONE
}
