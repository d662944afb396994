/*
 * Draws its image with a circular area left transparent near the bottom-right corner. The circle
 * is rebuilt on every draw in the hole's shared holePath, using the current radius and margins.
 * The setters therefore only store values and invalidate, and turning the cut off draws the image
 * normally.
 */
package app.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import androidx.appcompat.widget.AppCompatImageView
import app.settings.AppSettings
import org.cyberix.android.app.smart_home.ui.view.CyberixDrawableHole

/**
 * Внутренний ImageView: рисует картинку и вычищает прозрачный круг.
 */
class CutImageView(context: Context, val hole: CyberixDrawableHole) : AppCompatImageView(context, null) {

    private var cutEnabled: Boolean = true

    /** радиус выреза в пикселях (внутри drawable) */
    var cutRadiusPx: Float = AppSettings.dpToPx(19).toFloat()

    /** позиция центра выреза (внутри drawable) */
    var cutMarginRightPx: Float = AppSettings.dpToPx(24).toFloat()
    var cutMarginBottomPx: Float = AppSettings.dpToPx(-2).toFloat()

    fun setCutEnabled(enabled: Boolean) {
        cutEnabled = enabled
        invalidate()
    }

    fun setCutRadiusDp(dp: Int) {
        cutRadiusPx = AppSettings.dpToPx(dp).toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!cutEnabled) {
            super.onDraw(canvas)
            return
        }

        // Restoring in finally removes the clip even if drawing throws, so later drawing on this
        // canvas is not cut.
        val saved = canvas.save()
        try {
            hole.holePath.reset()
            // Example, if dpToPx keeps the dp value, using the defaults on a 100 px view: centre x
            // = 100 - 24 - 19 = 57. The -2 bottom margin puts the centre 17 px above the bottom,
            // so the circle reaches 2 px past the edge.
            hole.holePath.addCircle(
                width - cutMarginRightPx - cutRadiusPx, height - cutMarginBottomPx - cutRadiusPx,
                cutRadiusPx,
                Path.Direction.CCW
            )

            // рисуем drawable через clip-овый путь
            canvas.clipOutPath(hole.holePath)

            // Рисуем Drawable на том же Canvas с заданным clip
            super.onDraw(canvas)
        } finally {
            canvas.restoreToCount(saved)
        }
    }
}
