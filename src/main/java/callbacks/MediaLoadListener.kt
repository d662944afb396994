/*
 * Glide listener of one chat image in a message bubble (the kind-7 role of app.gateway.ImageLoadListener):
 * the media's observer learns whether the image loaded. Glide still handles the result itself (both methods return false).
 */
package callbacks

import android.graphics.Bitmap
import app.chat.message.MediaMessageState
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class MediaLoadListener(val media: MediaMessageState) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        media.onImageLoaded(false)
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        media.onImageLoaded(true)
        return false
    }
}
