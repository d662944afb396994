/*
 * Watches the camera snapshot of a camera event row: a loaded snapshot hides the camera-off icon,
 * a failed one hides the image and shows that icon in its place.
 */
package app.device.ui

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class EventSnapshotListener(private val holder: BottomNavHolder) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.binding.iconCameraOff.visibility = View.GONE
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        holder.binding.cameraImage.visibility = View.GONE
        holder.binding.iconCameraOff.visibility = View.VISIBLE
        return true
    }
}
