/*
 * Glide bitmap transformation that fits an image to the target width. It scales by outWidth over
 * the source width and keeps the aspect ratio. If the scaled height would exceed outHeight, it
 * instead crops at most an outWidth by outHeight region from the top-left of the unscaled source.
 */
package app.gateway

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class FillSpaceTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scaleFactor = outWidth.toFloat() / toTransform.width
        // toInt truncates, so a scaled height of 333.9 becomes 333.
        val scaleHeight = (toTransform.height * scaleFactor).toInt()

        // For example, a 400x300 source with outWidth 200 and outHeight 300 gives factor 0.5 and
        // height 150, which fits, so a filtered 200x150 bitmap is returned. A 400x800 source gives
        // height 400, which is over 300, so it is cropped.
        return if (scaleHeight > outHeight) {
            // Too tall after scaling: crop from the top-left corner
            Bitmap.createBitmap(toTransform, 0, 0, minOf(outWidth, toTransform.width), minOf(outHeight, toTransform.height))
        } else {
            Bitmap.createScaledBitmap(toTransform, outWidth, scaleHeight, true /* filter */)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Every instance writes the same bytes, so all of them share one disk cache identity.
        messageDigest.update(idBytes)
    }

    companion object {
        val idBytes = "com.bumptech.glide.transformations.FillSpace"
            .toByteArray(Charset.forName("UTF-8"))
    }
}
