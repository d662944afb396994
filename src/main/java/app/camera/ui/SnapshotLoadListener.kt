/*
 * Glide listener of a camera row's snapshot load (the row role of the merged
 * app.gateway.ImageLoadListener kind 5, written for this CameraViewHolder): a loaded snapshot
 * hides the placeholder icons and Glide shows it; a failed one leaves the row on the
 * camera-off placeholder.
 */
package app.camera.ui

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.cyberix.android.app.smart_home_services.R

class SnapshotLoadListener(private val holder: CameraViewHolder) : RequestListener<Bitmap> {

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        holder.offIcon.visibility = View.GONE
        holder.unavailableIcon?.visibility = View.GONE
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        holder.showPlaceholder(R.drawable.ic_cctv_video_slash)
        return true
    }
}
