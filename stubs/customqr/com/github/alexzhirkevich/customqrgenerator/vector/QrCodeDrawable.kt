/*
 * Stand-in for custom-qr-generator's QrCodeDrawable (not served by a registry): encodes the data
 * with ZXing's QR encoder and draws its modules in the option colours, the three finder patterns
 * in the ball and frame colours, with the logo over a cleared square in the middle.
 */
package com.github.alexzhirkevich.customqrgenerator.vector

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.github.alexzhirkevich.customqrgenerator.QrData
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

class QrCodeDrawable(data: QrData, private val options: QrVectorOptions) : Drawable() {

    private val hasLogo = options.logo.drawable != null

    private val matrix = Encoder.encode(data.encode(), if (hasLogo) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M).matrix

    override fun draw(canvas: Canvas) {
        val box = bounds
        canvas.drawRect(box, Paint().also { it.color = options.background.color })
        val side = minOf(box.width(), box.height()).toFloat()
        val inner = side * (1f - 2 * options.padding.coerceIn(0f, 0.4f))
        val cell = inner / matrix.width
        val left = box.left + (box.width() - inner) / 2 + options.offset.x * side
        val top = box.top + (box.height() - inner) / 2 + options.offset.y * side
        val dark = options.colors.dark.paint(box)
        val ball = options.colors.ball.paint(box)
        val frame = options.colors.frame.paint(box)
        val size = matrix.width
        for (y in 0 until size) {
            for (x in 0 until size) {
                if (matrix.get(x, y).toInt() != 1) continue
                val paint = when (finderPart(x, y, size)) {
                    1 -> frame
                    2 -> ball
                    else -> dark
                }
                canvas.drawRect(left + x * cell, top + y * cell, left + (x + 1) * cell, top + (y + 1) * cell, paint)
            }
        }
        options.logo.drawable?.let { logo ->
            val logoSide = (inner * 0.2f).toInt()
            val cx = (left + inner / 2).toInt()
            val cy = (top + inner / 2).toInt()
            val area = Rect(cx - logoSide / 2, cy - logoSide / 2, cx + logoSide / 2, cy + logoSide / 2)
            canvas.drawRect(area, Paint().also { it.color = options.background.color })
            logo.bounds = area
            logo.draw(canvas)
        }
    }

    /** 1 for a module of a finder frame (the outer 7x7 ring), 2 for its 3x3 ball, 0 otherwise. */
    private fun finderPart(x: Int, y: Int, size: Int): Int {
        for ((fx, fy) in listOf(0 to 0, size - 7 to 0, 0 to size - 7)) {
            val dx = x - fx
            val dy = y - fy
            if (dx in 0..6 && dy in 0..6) {
                return if (dx in 2..4 && dy in 2..4) 2 else 1
            }
        }
        return 0
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.OPAQUE

    override fun getIntrinsicWidth(): Int = -1

    override fun getIntrinsicHeight(): Int = -1
}
