/*
 * Glide request listener shared by several image owners. The type picks the owner class that owner
 * is cast to, so a mismatched pair throws ClassCastException on the first callback. Success and
 * failure are handled in parallel branches per type. Returning false lets Glide still deliver the
 * result to its target. Returning true tells Glide the listener has already dealt with it; type 6
 * always does this.
 */
package app.gateway

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.chat.PendingResults
import app.support.ImageOptions
import common.ImageInspectionRenderer as ImageInspectionHolder
import app.media2.MessageMediaUi
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixAvatar
import app.guard.CameraViewHolder as GuardCameraViewHolder
import app.ui.widgets.AvatarContentType

// The type selects which owner is being notified about the image load result
class ImageLoadListener(val type: Int, val owner: Any) : RequestListener<Any> {

    /**
     * Type 2 casts resource to Bitmap, and type 6 expects a BitmapDrawable, so those
     * requests must load that class.
     */
    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        when (type) {
            // The same action runs on failure, so the owner goes on however the load ended.
            0 -> {
                (owner as () -> Any?).invoke()
                return false
            }
            1 -> {
                (owner as ImageInspectionHolder).binding.progressBar.visibility = View.GONE
                return false
            }
            2 -> {
                val bitmap = resource as Bitmap
                val url = owner as String
                // Records the decoded size under the url held in owner; a 640x480 bitmap stores
                // Pair(640, 480).
                PendingResults.registry[url] = Pair(bitmap.width, bitmap.height)
                return false
            }
            4 -> {
                val avatar = owner as CyberixAvatar
                // Old content is cleared before the image view is shown. The container background
                // becomes transparent unless keepBackground is set.
                avatar.hidePlaceholders()
                val binding = avatar.views
                (binding.label as View).visibility = View.VISIBLE
                if (!avatar.emojiBackground) {
                    (binding.primary as View).setBackgroundResource(R.color.transparent)
                }
                return false
            }
            6 -> {
                val binding = (owner as GuardCameraViewHolder).binding
                val drawable = resource as? BitmapDrawable
                // Resize bitmap to save memory
                val resizedBitmap = drawable?.bitmap?.let { ImageOptions.prepareBitmap(it) }
                // If resource is not a BitmapDrawable, the view is left as it was, yet true still
                // keeps Glide from setting it.
                if (resizedBitmap != null) {
                    binding.avatar.setImageBitmap(resizedBitmap)
                    // The camera-off icon is hidden only once an image is shown; the failure
                    // branch shows it again.
                    binding.image.visibility = View.GONE
                }
                return true
            }
            7 -> {
                (owner as MessageMediaUi).onImageLoaded(true)
                return false
            }
            else -> return false
        }
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>,
        isFirstResource: Boolean
    ): Boolean {
        when (type) {
            0 -> {
                (owner as () -> Any?).invoke()
                return false
            }
            1 -> {
                val holder = owner as ImageInspectionHolder
                Toast.makeText(
                    holder.binding.root.context,
                    holder.binding.root.context.getString(R.string.error),
                    Toast.LENGTH_SHORT
                ).show()
                // After the error toast, the owner's fragment router goes back, leaving the
                // fragment whose image failed.
                holder.fragment.onBackPressed()
                return false
            }
            // Nothing is recorded, so PendingResults gets no entry for a url that failed to load.
            2 -> return false
            4 -> {
                val avatar = owner as CyberixAvatar
                val initials = avatar.getInitials()
                // Fall back to initials unless the avatar is an icon or there is nothing to show
                if (avatar.placeholderType != AvatarContentType.ICON && !initials.isBlank()) {
                    avatar.showInitials(initials)
                } else {
                    avatar.showIcon()
                }
                return false
            }
            6 -> {
                val binding = (owner as GuardCameraViewHolder).binding
                // The image is cleared and the camera-off icon shown, the reverse of the success
                // branch.
                binding.avatar.setImageDrawable(null)
                binding.image.visibility = View.VISIBLE
                return true
            }
            7 -> {
                (owner as MessageMediaUi).onImageLoaded(false)
                return false
            }
            else -> return false
        }
    }
}
