/*
 * Clips the image's drawing to a rounded-rectangle path whose radii come from `corners` in dp,
 * converted to pixels. The path is rebuilt only in onSizeChanged, so a new `corners` value shows
 * after the next size change.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.chat.message.Paddings
import app.common.snackbar.AppUtils.dpToPixelsFloat as dpToPixels

/** Image view clipped to a rounded rectangle whose corner radii are given in dp. */
class CustomRoundedImageView(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatImageView(context, attrs, 0) {

    private val path = Path()

    var corners: Paddings = Paddings(15)

    override fun onDraw(canvas: Canvas) {
        canvas.run {
            // save/restore keeps the clip from affecting anything drawn on this canvas after the
            // image.
            save()
            clipPath(path)

            super.onDraw(this)

            restore()
        }
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)

        path.reset()

        // addRoundRect takes x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. So `left` sets top-left, `top` sets top-right, `bottom` sets bottom-right
        // and `right` sets bottom-left.
        val radiusArray = floatArrayOf(
            dpToPixels(corners.left, context), dpToPixels(corners.left, context),
            dpToPixels(corners.top, context), dpToPixels(corners.top, context),
            dpToPixels(corners.bottom, context), dpToPixels(corners.bottom, context),
            dpToPixels(corners.right, context), dpToPixels(corners.right, context)
        )

        path.addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), radiusArray, Path.Direction.CW)
    }

    override fun requestLayout() {
        // Every layout request passes on, so a new image is measured again after the first layout.
        super.requestLayout()
    }
}
