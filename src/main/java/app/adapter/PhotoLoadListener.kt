/*
 * Ends the loading of a support photo thumbnail (MultiTypeAdapter's photo list): the spinner goes
 * away whether the photo loaded or failed, and Glide goes on to show the result or the error.
 */
package app.adapter

import android.graphics.drawable.Drawable
import app.ui.items.ImageItemBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PhotoLoadListener(private val binding: ImageItemBinding) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        binding.spinner.stop()
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        binding.spinner.stop()
        return false
    }
}
