/*
 * The photos attached to a support ticket, a row of thumbnails (the photo role of
 * app.adapter.MultiTypeAdapter, type 2). items holds the photo URIs; a thumbnail loads through
 * Glide with the spinner running until it shows, and its close button takes the photo off the
 * list and tells onRemoved.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapter.PhotoLoadListener
import app.ui.items.ImageItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner

/**
 * Shows a support ticket's attached photos as thumbnails from the URI strings in items. Binding
 * starts the spinner and loads each URI with Glide, scaled to a square thumbnail and
 * centre-cropped. A click on a row's close button removes that entry from items, notifies the
 * removal and passes the removed URI to onRemoved. Callers append to items and then call
 * onItemAdded with the new index.
 */
class PhotoAdapter(private val onRemoved: (String) -> Unit) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    /**
     * Holds the URI strings. Both callers and the close-button handler change it, so each change
     * must be followed by the matching notify call.
     */
    val items: ArrayList<String> = ArrayList()

    class PhotoViewHolder(val binding: ImageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Clips the thumbnail to the frame's outline shape.
            binding.imageFrame.clipToOutline = true
        }
    }

    /** A photo appended at position is shown. */
    fun onItemAdded(position: Int) = notifyItemInserted(position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_create_support_issue_photo, parent, false)
        // Each child lookup is asserted with !!, so a layout missing any of these ids throws a
        // NullPointerException here.
        val binding = ImageItemBinding(
            view as FrameLayout,
            ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.closeButton)!!,
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.photoClip)!!,
            ViewBindings.findChildViewById<ImageView>(view, R.id.photoContainer)!!,
            ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.photoSpinner)!!,
        )
        return PhotoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val binding = holder.binding
        val url = items[position]
        // An empty URI hides the image and stops the spinner, but its close button is still shown
        // so the entry can be removed.
        if (url.isNotEmpty()) {
            val size = binding.frame.resources.getDimensionPixelSize(R.dimen.support_photo_thumbnail_size)
            binding.spinner.start()
            Glide.with(binding.frame.context).load(url).override(size, size)
                .apply(RequestOptions().transform(CenterCrop()))
                .listener(PhotoLoadListener(binding)).into(binding.photo)
            binding.photo.visibility = View.VISIBLE
        } else {
            binding.photo.visibility = View.GONE
            binding.spinner.stop()
        }
        binding.closeButton.visibility = View.VISIBLE
        binding.closeButton.setOnClickListener {
            // The index is read at click time rather than taken from position, because earlier
            // removals shift rows. After index 0 is removed, the former index 2 row removes index
            // 1. NO_POSITION ignores the tap.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                val removed = items.removeAt(index)
                notifyItemRemoved(index)
                onRemoved(removed)
            }
        }
    }
}
