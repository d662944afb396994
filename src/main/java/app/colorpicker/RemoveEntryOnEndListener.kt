/*
 * When an animation ends, removes the map entry for id and invalidates the frame view, so the next
 * draw no longer uses that value.
 */
package app.colorpicker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import org.cyberix.android.feature.camera.ui.settings.crosslines.LineCrossFrameView

internal class RemoveEntryOnEndListener(
    val map: MutableMap<Int, Float>,
    val id: Int,
    val view: LineCrossFrameView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        map.remove(id)
        view.invalidate()
    }
}
