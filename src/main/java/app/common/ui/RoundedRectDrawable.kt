/*
 * A filled rounded rectangle or oval, used as the mask of the IR buttons' ripples. The shape is
 * the drawable's bounds shrunk by inset on every side, with the eight corner radii of cornerRadii
 * (radii is the same array). Callers change isOval, the radii or the inset and call updatePath;
 * setInset does both.
 */
package app.common.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedRectDrawable : Drawable() {

    var isOval = false

    val cornerRadii = FloatArray(8)

    val radii: FloatArray
        get() = cornerRadii

    @JvmField
    var inset = 0

    /** Sets the inset and rebuilds the shape */
    fun setInset(value: Int) {
        inset = value
        updatePath()
    }

    private val path = Path()
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun updatePath() {
        val bounds = bounds
        rect.set(bounds)
        rect.inset(inset.toFloat(), inset.toFloat())
        path.reset()
        if (isOval) {
            path.addOval(rect, Path.Direction.CW)
        } else {
            path.addRoundRect(rect, cornerRadii, Path.Direction.CW)
        }
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updatePath()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
