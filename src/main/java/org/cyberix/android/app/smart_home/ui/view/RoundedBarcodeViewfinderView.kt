/*
 * Draws the scanner overlay: a mask over the whole view with a rounded hole at the framing rect,
 * then candidate points scaled from preview coordinates. Points from the current frame are drawn
 * at radius 6 and the previous frame's points at radius 3, after which the two lists rotate. Each
 * draw schedules the next one.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import com.journeyapps.barcodescanner.ViewfinderView
import org.cyberix.android.app.smart_home_services.R

class RoundedBarcodeViewfinderView(context: Context, attrs: AttributeSet) :
    ViewfinderView(context, attrs) {
    final override fun onDraw(canvas: Canvas) {
        refreshSizes()
        // Until both the framing rect and the preview size are known, nothing is drawn and no
        // redraw is scheduled.
        val framingRect = framingRect ?: return
        val previewSize = previewSize ?: return

        val width = width
        val height = height
        val radius = resources.getDimension(R.dimen.round_radius_big)

        // затемнение вне зоны сканирования
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        paint.color = maskColor
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        val src = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.xfermode = src
        canvas.drawRoundRect(RectF(framingRect), radius, radius, paint)
        paint.xfermode = null
        canvas.restoreToCount(layer)

        // Example: a 1280x720 preview in a 640x360 view gives scales of 0.5, so a point at (400,
        // 200) is drawn at (200, 100).
        val scaleX = width.toFloat() / previewSize.width
        val scaleY = height.toFloat() / previewSize.height

        if (!lastPossibleResultPoints.isEmpty()) {
            paint.alpha = 80
            paint.color = resultPointColor
            for (point in lastPossibleResultPoints) {
                canvas.drawCircle((point.x * scaleX).toInt().toFloat(), (point.y * scaleY).toInt().toFloat(),
                    3.0f, paint)
            }
            lastPossibleResultPoints.clear()
        }

        if (!possibleResultPoints.isEmpty()) {
            paint.alpha = 160
            paint.color = resultPointColor
            for (point in possibleResultPoints) {
                canvas.drawCircle((point.x * scaleX).toInt().toFloat(), (point.y * scaleY).toInt().toFloat(),
                    6.0f, paint)
            }
            // The swap makes the current points next frame's older set and reuses the emptied list
            // to collect new points.
            val temp = possibleResultPoints
            possibleResultPoints = lastPossibleResultPoints
            lastPossibleResultPoints = temp
            possibleResultPoints.clear()
        }

        // обновление зоны сканирования
        postInvalidateDelayed(80L, framingRect.left - 6, framingRect.top - 6,
            framingRect.right + 6, framingRect.bottom + 6)
    }
}
