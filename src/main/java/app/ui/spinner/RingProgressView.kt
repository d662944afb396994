/*
 * Draws a shadowed filled circle with a stroked ring on top, centered in the view. onDraw reads
 * the public ringRadius, strokeWidth and strokeColor on every frame, so whatever changes them
 * changes the drawing. startAnimation stops any running animator, then starts a 150 ms animator
 * from 0 to 1. The start and end sizes go to TabIndicatorUpdateListener: 28dp radius with a 2dp
 * stroke when selected, 14dp with 6dp otherwise.
 */
package app.ui.spinner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import app.ui.widgets.TabIndicatorUpdateListener
import app.settings.AppSettings

class RingProgressView(context: Context) : View(context) {

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var strokeColor = 0xFFFFFFFF.toInt()

    var ringRadius = 0f
    var strokeWidth = 0f

    private var animator: ValueAnimator? = null

    init {
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
        fillPaint.setShadowLayer(AppSettings.dpToPx(8).toFloat(), 0f, 0f, 0x26000000)
        ringRadius = AppSettings.dpToPx(14).toFloat()
        strokeWidth = AppSettings.dpToPx(6).toFloat()
        // Hardware acceleration on older Android versions does not draw Paint.setShadowLayer on
        // shapes, so the view uses a software layer to keep the shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun startAnimation(isSelected: Boolean) {
        animator?.cancel()
        // Starting from the current values rather than fixed ones lets a reversal mid-animation
        // continue from wherever the last one stopped.
        val startRingRadius = ringRadius
        val endRingRadius = AppSettings.dpToPx(if (isSelected) 28 else 14).toFloat()
        val startStrokeWidth = strokeWidth
        val endStrokeWidth = if (isSelected) AppSettings.dpToPx(2).toFloat() else AppSettings.dpToPx(6).toFloat()
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 150
        anim.addUpdateListener(TabIndicatorUpdateListener(this, startRingRadius, endRingRadius, startStrokeWidth, endStrokeWidth, 1))
        anim.start()
        animator = anim

    }
    override fun onDraw(canvas: Canvas) {
        val centerX = width * 0.5f
        val centerY = height * 0.5f
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color = strokeColor
        fillPaint.color = strokeColor
        // Taking half the stroke off the radius keeps the stroke's outer edge at ringRadius. For
        // example, a 14dp radius with a 6dp stroke draws at 11dp, and the stroke spans 8dp to
        // 14dp.
        canvas.drawCircle(centerX, centerY, ringRadius - strokeWidth / 2f, fillPaint)
        canvas.drawCircle(centerX, centerY, ringRadius - strokeWidth / 2f, strokePaint)
    }
}
