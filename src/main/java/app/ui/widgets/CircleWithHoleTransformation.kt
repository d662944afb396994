/*
 * Glide transformation of an avatar photo: crops it to a circle and cuts a transparent circle of
 * holeRadius near its lower right, where the status badge sits. The cut is placed as in
 * AvatarBadgeDrawable for an avatar of avatarSizePx, scaled to the bitmap's size, and the three
 * flags move it as there.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import app.common.snackbar.AppUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide reuses results by equals, hashCode and the disk cache key, so all three use the same six
 * values. The context is not part of any of them.
 */
class CircleWithHoleTransformation(
    private val holeRadius: Float,
    private val statusSize: Int,
    private val avatarSizePx: Int,
    private val context: Context,
    private val startAligned: Boolean,
    private val endAligned: Boolean,
    private val bottomAligned: Boolean,
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // scale maps sizes given for an avatar of avatarSizePx onto the cropped bitmap. A 96-pixel
        // bitmap for a 48-pixel avatar gives scale 2, so a statusSize of 12 gives halfSize 12. An
        // avatarSizePx of zero or less keeps scale at 1 and avoids dividing by zero.
        val scale = if (avatarSizePx > 0) circle.width.toFloat() / avatarSizePx else 1f
        val size = circle.width.toFloat()
        val halfSize = statusSize * scale / 2f
        // The first true flag wins: bottomAligned over endAligned over startAligned. With no flag
        // set, -1 selects the unshifted branch.
        val shiftDp = when {
            bottomAligned -> 11
            endAligned -> 7
            startAligned -> 1
            else -> -1
        }
        val cx: Float
        val cy: Float
        val badgeRadius: Float
        if (shiftDp >= 0) {
            // The shift moves the hole centre left by shift and, through the subtraction of
            // badgeRadius when drawing, up by halfSize plus shift.
            val shift = AppUtils.dpToPixelsFloat(shiftDp, context) * scale
            cx = size - halfSize - shift
            cy = circle.height - halfSize
            badgeRadius = shift
        } else {
            // With no flag set and the example values above, the hole centre lands at x 84 and y
            // 96 − 12 = 84.
            cx = size - halfSize
            cy = circle.height.toFloat()
            badgeRadius = halfSize
        }
        // CLEAR makes every pixel the circle covers fully transparent instead of painting a
        // colour.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        // The hole is cut into the cropped bitmap in place, with its radius scaled like the other
        // sizes.
        Canvas(circle).drawCircle(cx, cy - badgeRadius, holeRadius * scale, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(
            "CircleWithHole($holeRadius,$statusSize,$avatarSizePx,$startAligned,$endAligned,$bottomAligned)".toByteArray()
        )
    }

    override fun equals(other: Any?): Boolean = other is CircleWithHoleTransformation &&
        other.holeRadius == holeRadius && other.statusSize == statusSize && other.avatarSizePx == avatarSizePx &&
        other.startAligned == startAligned && other.endAligned == endAligned && other.bottomAligned == bottomAligned

    override fun hashCode(): Int =
        listOf(holeRadius, statusSize, avatarSizePx, startAligned, endAligned, bottomAligned).hashCode()
}
