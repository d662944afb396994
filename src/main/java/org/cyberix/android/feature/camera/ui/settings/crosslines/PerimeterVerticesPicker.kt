/*
 * Picks how many vertices a perimeter zone has: a track with one stop per value from minValue to
 * maxValue and a thumb that snaps to the nearest stop. progress is the thumb's place on the track
 * (0..1); it follows the finger while dragging and animates to a stop otherwise. A change of value
 * made by the user is reported through setOnValueChange.
 */
package org.cyberix.android.feature.camera.ui.settings.crosslines

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class PerimeterVerticesPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var minValue: Int = 3
    var maxValue: Int = 6
    var currentValue: Int = 3

    /** Place of the thumb on the track, from 0 to 1. */
    var progress: Float = 0f

    /** True while the user moves the thumb. */
    var dragging: Boolean = false
        private set

    private var onValueChange: ((Int) -> Unit)? = null
    private var animator: ValueAnimator? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#DADCE0")
        strokeWidth = dp(4f)
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1E6FD9") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#202124")
        textSize = dp(12f)
        textAlign = Paint.Align.CENTER
    }
    private val thumbRadius = dp(10f)

    fun setOnValueChange(listener: (Int) -> Unit) {
        onValueChange = listener
    }

    /** Shows [value], clamped to the range, without reporting it as a change. */
    fun setValue(value: Int) {
        currentValue = value.coerceIn(minValue, maxValue)
        if (dragging) invalidate() else animateTo(valueToFraction(currentValue))
    }

    fun valueToFraction(value: Int): Float =
        if (maxValue <= minValue) 0f else (value - minValue).toFloat() / (maxValue - minValue)

    private fun fractionToValue(fraction: Float): Int =
        minValue + (fraction.coerceIn(0f, 1f) * (maxValue - minValue)).roundToInt()

    /** Moves the thumb to [fraction] over 200 ms. */
    fun animateTo(fraction: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progress, fraction).apply {
            duration = 200
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((thumbRadius * 2 + textPaint.textSize * 2).toInt(), heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft + thumbRadius
        val right = width - paddingRight - thumbRadius
        val centerY = thumbRadius + paddingTop
        canvas.drawLine(left, centerY, right, centerY, trackPaint)
        for (value in minValue..maxValue) {
            val x = left + (right - left) * valueToFraction(value)
            canvas.drawText(value.toString(), x, centerY + thumbRadius + textPaint.textSize, textPaint)
        }
        canvas.drawCircle(left + (right - left) * progress, centerY, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        val left = paddingLeft + thumbRadius
        val right = width - paddingRight - thumbRadius
        val fraction = ((event.x - left) / (right - left)).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    animator?.cancel()
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                dragging = true
                progress = fraction
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                val value = fractionToValue(fraction)
                animateTo(valueToFraction(value))
                if (value != currentValue) {
                    currentValue = value
                    onValueChange?.invoke(value)
                }
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
