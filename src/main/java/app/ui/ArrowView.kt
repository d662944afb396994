/*
 * Draws a filled white triangle spanning the whole view, its tip at the center of the side named
 * by direction. onDraw rebuilds one reused path from the current size, so a new direction shows on
 * the next draw.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

class ArrowView(context: Context) : View(context) {
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    public var direction: Direction = Direction.UP

    init {
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.WHITE
    }

    val path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Without the reset, each frame would append another triangle to the path.
        path.reset()
        val dl = width.toFloat()
        val dh = height.toFloat()

        when (direction) {
            Direction.DOWN -> {
                path.moveTo(0f, 0f)
                path.lineTo(dl, 0f)
                // For a 40x20 view, DOWN traces (0,0), (40,0), (20,20), putting the tip at the
                // bottom center.
                path.lineTo(dl/2f, dh)
            }
            Direction.UP -> {
                path.moveTo(dl/2f, 0f)
                path.lineTo(dl, dh)
                path.lineTo(0f, dh)
            }
            Direction.LEFT -> {
                path.moveTo(0f, dh/2f)
                path.lineTo(dl, 0f)
                path.lineTo(dl, dh)
            }
            Direction.RIGHT -> {
                path.moveTo(0f, 0f)
                path.lineTo(dl, dh/2f)
                path.lineTo(0f, dh)
            }
        }

        // Closing joins the last point to the first, completing the triangle before the fill.
        path.close()
        canvas.drawPath(path, fillPaint)
    }
}
