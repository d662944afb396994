/*
 * Glide request listener shared by several image owners. The type picks the owner class that owner
 * is cast to, so a mismatched pair throws ClassCastException on the first callback. Success and
 * failure are handled in parallel branches per type. Returning false lets Glide still deliver the
 * result to its target. Returning true tells Glide the listener has already dealt with it; types 5
 * and 6 always do this, and the fallback type does so on failure.
 */
package app.gateway

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Toast
import attachments.AttachmentViewHolder
import camera.CameraViewHolder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import imagebinding.ImagePreviewBinding
import app.chat.PendingResults
import app.support.ImageOptions
import common.ImageInspectionRenderer as ImageInspectionHolder
import app.media2.MessageMediaUi
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixAvatar
import org.cyberix.android.designapi.CyberixSpinner
import app.guard.CameraViewHolder as GuardCameraViewHolder
import app.ui.widgets.AvatarContentType

// The type selects which owner is being notified about the image load result
class ImageLoadListener(val type: Int, val owner: Any) : RequestListener<Any> {

    /**
     * Types 2 and 5 cast resource to Bitmap, and type 6 expects a BitmapDrawable, so those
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
            3 -> {
                ((owner as ImagePreviewBinding).spinner as CyberixSpinner).hide()
                return false
            }
            4 -> {
                val avatar = owner as CyberixAvatar
                // Old content is cleared before the image view is shown. The container background
                // becomes transparent unless keepBackground is set.
                avatar.clearContent()
                val binding = avatar.binding
                binding.imageView.visibility = View.VISIBLE
                if (!avatar.keepBackground) {
                    binding.container.setBackgroundResource(R.color.transparent)
                }
                return false
            }
            5 -> {
                val bitmap = resource as Bitmap
                val holder = owner as CameraViewHolder
                holder.placeholderView?.visibility = View.INVISIBLE
                holder.progressView?.visibility = View.INVISIBLE
                // Because true is returned, Glide's target never gets this bitmap, so this call is
                // how it reaches previewImage.
                holder.previewImage.setImageBitmap(ImageOptions.prepareBitmap(bitmap))
                return true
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
            else -> {
                (owner as AttachmentViewHolder).binding.progressBar.visibility = View.GONE
                // This branch is the fallback for every type outside 0 to 7, negatives included.
                return false
            }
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
            3 -> {
                ((owner as ImagePreviewBinding).spinner as CyberixSpinner).hide()
                return false
            }
            4 -> {
                val avatar = owner as CyberixAvatar
                val initials = avatar.getInitials()
                // Fall back to initials unless the avatar is an icon or there is nothing to show
                if (avatar.contentType != AvatarContentType.ICON && !initials.isBlank()) {
                    avatar.showInitials(initials)
                } else {
                    avatar.showIcon()
                }
                return false
            }
            5 -> {
                (owner as CameraViewHolder).showPlaceholder(R.drawable.ic_cctv_video_slash)
                // Returning true keeps Glide from applying its own error handling to the target,
                // so the placeholder stays.
                return true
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
            else -> {
                (owner as AttachmentViewHolder).binding.progressBar.visibility = View.VISIBLE
                // On failure the progress bar is made visible rather than hidden, and true stops
                // the target's own error handling.
                return true
            }
        }
    }
}
