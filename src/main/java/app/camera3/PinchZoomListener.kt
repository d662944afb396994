/*
 * Implements pinch-to-zoom on one view by scaling it between 1x and 3x and adjusting its
 * translation so it keeps covering a screen-space rectangle. onScale multiplies the running scale
 * by each gesture step and applies it to both axes. When zooming out from above 1x, the pan offset
 * shrinks in proportion. Otherwise boundsCorrection measures how far the view's edges fall inside
 * bounds and shifts the view back. bounds starts empty and is filled only by updateBounds, so
 * updateBounds has to run after layout for the correction to use real edges.
 */
package app.camera3

import android.graphics.PointF
import android.graphics.RectF
import android.view.ScaleGestureDetector
import android.view.View

class PinchZoomListener(var view: View) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    /**
     * Current zoom factor, kept within MIN and MAX by onScale.
     */
    var scale = 1f
    val bounds = RectF()

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val oldScale = scale
        // Example: a scale of 2.8 with a step factor of 1.2 gives 3.36, which is clamped to 3.
        scale = (scale * detector.scaleFactor).coerceIn(MIN, MAX)

        view.scaleX = scale
        view.scaleY = scale


        if (scale < oldScale && oldScale > 1f) {
            // While zooming out, shrink the pan offset along with the scale.
            var predicted = ((scale - 1) / (oldScale - 1)).coerceIn(0f, 1f)

            view.translationX = view.translationX * predicted
            view.translationY = view.translationY * predicted
        } else {
            val correctXY: PointF = boundsCorrection()

            view.translationX = view.translationX + correctXY.x
            view.translationY = view.translationY + correctXY.y
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

    override fun onScaleEnd(detector: ScaleGestureDetector) {}

    /**
     * Offset that moves the scaled view back so that it covers [bounds].
     */
    fun boundsCorrection(): PointF {
        val correctXY = PointF(0f, 0f)

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val vx = location[0]
        val vy = location[1]

        // Edges are compared in screen coordinates, and each axis gets at most one correction. A
        // leading edge past the bounds is pulled back, or else a far edge that falls short is
        // pushed out, using the scaled width and height.
        if (vx > bounds.left) {
            correctXY.x = bounds.left - vx
        } else if (vx + view.width * view.scaleX < bounds.right) {
            correctXY.x = bounds.right - (vx + view.width * view.scaleX)
        }

        if (vy > bounds.top) {
            correctXY.y = bounds.top - vy
        } else if (vy + view.height * view.scaleY < bounds.bottom) {
            correctXY.y = bounds.bottom - (vy + view.height * view.scaleY)
        }

        return correctXY
    }

    fun updateBounds() {
        // Without a View parent, the bounds keep their previous value.
        val parent = view.parent as? View ?: return

        val location = IntArray(2)
        parent.getLocationOnScreen(location)

        // The view's unscaled layout box is offset by the parent's screen position, giving the
        // area to cover in screen coordinates.
        bounds.set(
            location[0] + view.left.toFloat(),
            location[1] + view.top.toFloat(),
            location[0] + view.right.toFloat(),
            location[1] + view.bottom.toFloat(),
        )
    }

    private companion object {
        const val MIN: Float = 1f
        const val MAX: Float = 3f
    }
}
