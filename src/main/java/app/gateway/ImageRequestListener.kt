/*
 * Glide listener of the size preload of a support-chat image (the kind-2 role of ImageLoadListener): a loaded bitmap's width and height
 * are recorded by url in PendingResults.registry, where the next bind of the message finds them.
 */
package app.gateway

import android.graphics.Bitmap
import app.chat.PendingResults
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageRequestListener(val url: String) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        PendingResults.registry[url] = Pair(resource.width, resource.height)
        return false
    }
}
