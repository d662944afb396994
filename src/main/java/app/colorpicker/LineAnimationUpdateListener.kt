/*
 * Serves as one animator update callback for two jobs, chosen by whichever constructor built it.
 * Mode 0 writes the animated Float into a map entry and redraws the frame view. Mode 1 animates a
 * view's height as an Int, scrolls along with it and asks every ancestor to lay out again.
 */
package app.colorpicker

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.widget.NestedScrollView
import app.common.ui.WrapContentHelper
import kotlin.math.roundToInt
import org.cyberix.android.feature.camera.ui.settings.crosslines.LineCrossFrameView

internal class LineAnimationUpdateListener : ValueAnimator.AnimatorUpdateListener {
    val mode: Int
    val amount: Int
    val target: Any
    val view: View?

    constructor(target: MutableMap<Int, Float>, index: Int, view: LineCrossFrameView) {
        this.mode = 0
        this.amount = index
        this.target = target
        this.view = view
    }

    /**
     * amount holds the distance scrolled over the whole animation; zero or less turns scrolling
     * off.
     */
    constructor(target: WrapContentHelper, view: NestedScrollView?, h: Int) {
        this.mode = 1
        this.amount = h
        this.target = target
        this.view = view
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val map = target as MutableMap<Int, Float>
                val l = view as LineCrossFrameView
                // The animator must produce Float values for this mode; the cast fails otherwise.
                map[amount] = animation.animatedValue as Float
                l.invalidate()
            }

            else -> {
                val helper = target as WrapContentHelper
                val scroll = view as NestedScrollView?
                val newHeight = animation.animatedValue as Int
                val fraction = animation.animatedFraction
                val v = helper.view
                val lp = v.layoutParams
                lp.height = newHeight
                v.layoutParams = lp
                // Scroll along with the height change
                if (scroll != null && amount > 0) {
                    // endHeight holds the scroll position taken before the change: with 800,
                    // amount 200 and fraction 0.5, the offset is 700.
                    val offset = helper.endHeight - (amount * fraction).roundToInt()
                    scroll.scrollTo(0, offset)
                }
                // Request layout on every parent up the chain
                var p: ViewParent? = v.parent
                // Walks up until the parent is no longer a ViewGroup, so each container measures
                // the new height.
                while (p is ViewGroup) {
                    p.requestLayout()
                    p = p.parent
                }
            }
        }
    }
}
