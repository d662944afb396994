/*
 * Holds one device row's views for the guard list: the whole firstItem is the clickable root,
 * while header styling works on secondItem.
 */
package app.guard

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ModeItemBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class DeviceViewHolder(
    @JvmField val binding: ModeItemBinding,
    clickListener: DeviceStatusSource
) : RecyclerView.ViewHolder(binding.rootView) {

    @JvmField val clickListener: DeviceStatusSource = clickListener
    @JvmField val listItem: CyberixListItem = binding.secondItem
    @JvmField val headerView: TextView? = listItem.findViewById(R.id.header)
    /**
     * Original header colors, kept so a recycled row that was drawn as triggered can be restored
     * to them.
     */
    @JvmField val headerTextColors: ColorStateList? = headerView?.textColors
    @JvmField val disabledColor: Int = listItem.context.getColor(R.color.text_disabled)
}
