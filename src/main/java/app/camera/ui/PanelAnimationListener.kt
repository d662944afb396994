/*
 * Relays each frame of a ValueAnimator to CameraPanelView.setViewHeight for the stored
 * FrameLayout, so an animated Int drives the panel's layout.
 */
package app.camera.ui

import android.animation.ValueAnimator
import android.widget.FrameLayout
import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils
import org.cyberix.android.feature.camera.ui.list.CameraPanelView

class PanelAnimationListener(
    view: CameraPanelView,
    val layout: FrameLayout,
    val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(e: ValueAnimator) {
        // Every branch reads the same Int through ActivityUtils.requireAnimatedValue with the key
        // "animation" and a cast message, so every type code produces the same update.
        when(type) {
            0 -> {
                CameraPanelView.setViewHeight(
                    layout,
                    ActivityUtils.requireAnimatedValue(
                        e,
                        "animation",
                        "null cannot be cast to non-null type kotlin.Int"
                    ) as Int
                )
            }

            else -> {

                CameraPanelView.setViewHeight(
                    layout,
                    ActivityUtils.requireAnimatedValue(
                        e,
                        "animation",
                        "null cannot be cast to non-null type kotlin.Int"
                    ) as Int
                )
            }
        }
    }
}
