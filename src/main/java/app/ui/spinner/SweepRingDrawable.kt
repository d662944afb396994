/*
 * Paints a disc: a sweep gradient through thirteen color stops, overlaid by a radial fade from
 * opaque white at the center to transparent at the rim. onBoundsChange builds both shaders from
 * the bounds and keeps them on the two paints. draw reuses those shaders and paints nothing
 * until bounds have given a positive radius. setAlpha and setColorFilter apply to both paints
 * alike.
 */
package app.ui.spinner

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.BitmapDrawable
import kotlin.math.min

class SweepRingDrawable(resources: Resources?, bitmap: Bitmap) : BitmapDrawable(resources, bitmap) {

    private val sweepPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radialPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    /**
     * The early return covers the time before the first bounds change and empty bounds, where the
     * radius is still zero.
     */
    override fun draw(canvas: Canvas) {
        if (radius <= 0f) {
            return
        }
        canvas.save()
        // Turning 115 degrees about the center moves where the sweep starts. Both circles are
        // drawn inside one save/restore, so the turn does not carry over to later drawing on the
        // canvas.
        canvas.rotate(115f, centerX, centerY)
        canvas.drawCircle(centerX, centerY, radius, sweepPaint)
        canvas.drawCircle(centerX, centerY, radius, radialPaint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        sweepPaint.alpha = alpha
        radialPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        sweepPaint.colorFilter = colorFilter
        radialPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The disc is sized to the shorter side. For example, bounds of 200 by 100 give a center
        // of (100, 50) and a radius of 50.
        centerX = bounds.exactCenterX()
        centerY = bounds.exactCenterY()
        radius = min(bounds.width(), bounds.height()) * 0.5f
        // The first and last entries are the same color, so the gradient closes at the start angle
        // with no visible step.
        val colors = intArrayOf(
            0xFFE0201A.toInt(),
            0xFFF36161.toInt(),
            0xFFFF6128.toInt(),
            0xFFFFAE58.toInt(),
            0xFFFFED00.toInt(),
            0xFFDFF051.toInt(),
            0xFF69E668.toInt(),
            0xFF2DE5E5.toInt(),
            0xFF005AFF.toInt(),
            0xFF6586E5.toInt(),
            0xFFE846E7.toInt(),
            0xFFFF1B71.toInt(),
            0xFFE0201A.toInt()
        )

        val gradient = SweepGradient(
            centerX,
            centerY,
            colors,
            floatArrayOf(
                0f,
                0.0833f,
                0.1666f,
                0.25f,
                0.3333f,
                0.4166f,
                0.5f,
                0.5833f,
                0.6666f,
                0.75f,
                0.8333f,
                0.9166f,
                1f)
        )
        sweepPaint.shader = gradient

        // The fade runs from opaque white to white with zero alpha, drawn over the sweep so the
        // colors wash toward white near the center. CLAMP keeps the transparent end color beyond
        // the radius.
        val radialGradient = RadialGradient(
            centerX,
            centerY,
            radius,
            0xFFFFFFFF.toInt(),
            0x00FFFFFF,
            Shader.TileMode.CLAMP)
        radialPaint.shader = radialGradient

    }
}
