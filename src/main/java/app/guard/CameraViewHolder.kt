/*
 * Holds one camera row's views for the guard list, resolving the header view, its original colors
 * and the disabled color once at construction.
 */
package app.guard

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import app.ui.binding.ShapeableImageBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class CameraViewHolder(
    @JvmField val binding: ShapeableImageBinding,
    clickListener: DeviceStatusSource,
    @JvmField val guardHelper: CamerasViewModel
) : RecyclerView.ViewHolder(binding.layoutRoot) {

    /**
     * Camera shown at the last bind, which the adapter compares against to decide whether the
     * current image may serve as placeholder.
     */
    @JvmField var lastCameraId: String? = null
    @JvmField val clickListener: DeviceStatusSource = clickListener
    @JvmField val listItem: CyberixListItem = binding.item
    @JvmField val headerView: TextView? = listItem.findViewById(R.id.header)
    @JvmField val headerTextColors: ColorStateList? = headerView?.textColors
    @JvmField val disabledColor: Int = listItem.context.getColor(R.color.text_disabled)
}
