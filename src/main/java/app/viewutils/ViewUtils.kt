/*
 * Starts and stops the spinning of a progress bar's indeterminate drawable, so a loading row only
 * animates while it is attached.
 */
package app.viewutils

import android.graphics.drawable.Animatable
import android.widget.ProgressBar

object ViewUtils {
    @JvmStatic
    fun startAnimation(progressBar: ProgressBar) {
        (progressBar.indeterminateDrawable as? Animatable)?.start()
    }

    @JvmStatic
    fun stopAnimation(progressBar: ProgressBar) {
        (progressBar.indeterminateDrawable as? Animatable)?.stop()
    }
}
