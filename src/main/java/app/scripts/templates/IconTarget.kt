/*
 * Glide target of a market button's left icon: a loaded icon, a failure or a cleared load sets
 * the button's left icon through the holder's button.
 */
package app.scripts.templates

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class IconTarget(
    val holder: MarketLinkHolder,
    icon: ImageView,
) : CustomViewTarget<ImageView, Drawable>(icon) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.binding.marketButton.setButtonIconLeft(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        holder.binding.marketButton.setButtonIconLeft(errorDrawable)
    }

    override fun onResourceCleared(placeholder: Drawable?) {
        holder.binding.marketButton.setButtonIconLeft(placeholder)
    }
}
