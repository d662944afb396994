/*
 * The divider between the two halves of an IR remote button: a 1 px line along the view's long
 * side (vertical when set so), drawn dashed, solid or not at all.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import org.cyberix.android.app.smart_home_services.R

class CyberixLineState @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    enum class LineState { NONE, DASHED, SOLID }

    private var state = LineState.NONE
    private var isVertical = true
    /**
     * Density converts dp to pixels, so the stroke is one dp wide whatever the screen density.
     */
    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = context.getColor(R.color.border_accent)
    }
    /**
     * Dashes and gaps are each 4 dp long. At density 2 that makes 8 px of line, then 8 px of gap.
     */
    private val dash = DashPathEffect(floatArrayOf(4 * density, 4 * density), 0f)

    fun setState(state: LineState) {
        // An unchanged state returns early and skips the redraw.
        if (this.state == state) return
        this.state = state
        invalidate()
    }

    fun setIsVerticalLine(isVertical: Boolean) {
        if (this.isVertical == isVertical) return
        this.isVertical = isVertical
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (state == LineState.NONE) return
        // The shared paint's path effect is reset on every draw, so a SOLID line after a DASHED
        // one clears the dash.
        paint.pathEffect = if (state == LineState.DASHED) dash else null
        if (isVertical) {
            // The line runs centred across the width, from top to bottom. A view 10 px wide draws
            // it at x = 5.
            val x = width / 2f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
        } else {
            val y = height / 2f
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }
}
