/*
 * Draws a tinted oval avatar with a transparent circle cut out near its lower right, where a badge
 * can sit. The avatar and the cut are both drawn inside an offscreen layer, so the CLEAR-mode
 * circle erases only avatar pixels and not whatever the canvas already held. The three alignment
 * flags move the cut's centre and are checked in the order bottom, end, start.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable

import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home_services.R

class AvatarBadgeDrawable(
    private val radius: Float,
    iconColor: Int,
    private val size: Int,
    private val context: Context,
    private val startAligned: Boolean,
    private val endAligned: Boolean,
    private val bottomAligned: Boolean,
) : Drawable() {

    private val avatar: Drawable?
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPaint: Paint
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val intrinsicSizeDrawable = context.getDrawable(R.drawable.avatar_drawable_oval)?.mutate()
        avatar = intrinsicSizeDrawable
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, the same flag the other paints use.
        val clipPaint = Paint(1)
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        this.clipPaint = clipPaint
        // Tinting is skipped when iconColor equals the transparent color resource, which leaves
        // the avatar's own colors. Otherwise SRC_IN keeps the oval's shape and replaces its color.
        if (intrinsicSizeDrawable != null && iconColor != context.getColor(R.color.transparent)) {
            intrinsicSizeDrawable.setColorFilter(
                BlendModeColorFilter(iconColor, BlendMode.SRC_IN)
            )
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds: Rect = this.bounds
        // Without this layer, CLEAR would punch through to the content beneath the drawable. The
        // alpha and filter of layerPaint apply when the layer is composited on restore.
        val layer = canvas.saveLayer(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            this.layerPaint
        )
        try {
            val drawable = this.avatar
            drawable?.setBounds(bounds)
            drawable?.draw(canvas)
            val halfSize = size / 2f

            val cx: Float
            val cy: Float
            val badgeRadiusF: Float
            // badgeRadiusF only shifts the centre upward, and the cut's size is always radius.
            // Example with size 40 and bounds 0..100 on both axes: the default branch centres the
            // cut at (80, 80), and bottomAligned moves it a further 11 dp left and up.
            if (bottomAligned) {
                val leftPx = AppUtils.dpToPixels(11, context).toFloat()
                cx = (bounds.right.toFloat() - halfSize) - leftPx
                cy = bounds.bottom.toFloat() - halfSize
                badgeRadiusF = AppUtils.dpToPixels(11, context).toFloat()
            } else if (endAligned) {
                val leftPx = AppUtils.dpToPixels(7, context).toFloat()
                cx = (bounds.right.toFloat() - halfSize) - leftPx
                cy = bounds.bottom.toFloat() - halfSize
                badgeRadiusF = AppUtils.dpToPixels(7, context).toFloat()
            } else if (startAligned) {
                val leftPx = AppUtils.dpToPixels(1, context).toFloat()
                cx = (bounds.right.toFloat() - halfSize) - leftPx
                cy = bounds.bottom.toFloat() - halfSize
                badgeRadiusF = AppUtils.dpToPixels(1, context).toFloat()
            } else {
                cx = bounds.right.toFloat() - halfSize
                cy = bounds.bottom.toFloat()
                badgeRadiusF = halfSize
            }
            // Punches a transparent circle out of the avatar where the badge sits.
            canvas.drawCircle(cx, cy - badgeRadiusF, radius, clipPaint)
        } finally {
            // Restoring in finally keeps the canvas save stack balanced even if drawing throws.
            canvas.restoreToCount(layer)
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        this.avatar?.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        // The layer carries the alpha when composited, so the avatar stays opaque inside it.
        this.avatar?.alpha = 255
        this.bgPaint.alpha = alpha
        this.clipPaint.alpha = alpha
        this.layerPaint.alpha = alpha
    }

    /**
     * A filter passed here replaces the SRC_IN tint applied to the avatar in init, and null
     * removes it.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        this.avatar?.colorFilter = colorFilter
        this.bgPaint.colorFilter = colorFilter
        this.clipPaint.colorFilter = colorFilter
        this.layerPaint.colorFilter = colorFilter
    }
}
