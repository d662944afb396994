/*
 * Reacts to each frame of a ValueAnimator, picking one of three behaviours by kind, with host and
 * payload cast to whatever that kind expects. Kind 0 pushes the animated elevation into a
 * ProgressDrawable and into the app bar's status-bar foreground. Kind 1 forwards the animated
 * float to a listener and then redraws a button. Any other kind redraws the parent of a holder's
 * view.
 */
package ui.animation

import android.animation.ValueAnimator
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import drawable.ProgressDrawable
import format.StringFormatter
import app.handler.adapter.MultiTargetHandler
import holders.ViewHolder
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton

class AnimatorUpdateHandler(val host: Any, val kind: Int, val payload: Any) : ValueAnimator.AnimatorUpdateListener {
    @Suppress("UNCHECKED_CAST")
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val appBarLayout = host as AppBarLayout
                val drawable = payload as ProgressDrawable
                // The animator must produce Float values for kinds 0 and 1, otherwise the cast
                // fails on the first frame.
                val elevation = animation.animatedValue as Float
                drawable.setElevation(elevation)
                val background = appBarLayout.statusBarForeground
                // Only a status-bar foreground that is itself a ProgressDrawable gets the
                // elevation; any other foreground is left as it is.
                if (background is ProgressDrawable) {
                    background.setElevation(elevation)
                }
                val iterator = appBarLayout.liftOnScrollListeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onUpdate(elevation, drawable.resolvedTintColor)
                }
            }
            1 -> {
                val listener = host as (Float) -> Unit
                val button = payload as HoldActionButton
                listener(animation.animatedValue as Float)
                // Invalidated after the listener has run, so the redraw happens once this frame's
                // value has been delivered.
                button.invalidate()
            }
            else -> {
                val holder = (host as MultiTargetHandler).target as ViewHolder
                (holder.view.parent as View).invalidate()
            }
        }
    }
}
