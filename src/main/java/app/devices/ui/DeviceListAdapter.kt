/*
 * Shows devices as list rows that all share one low-battery warning style. Each row gets the
 * device title and photo, a charge-level hint and a battery icon, and the hint and icon are tinted
 * in the critical colors. Every count and bind reads from items.
 */
package app.devices.ui

import app.ui.binding.DeviceUpdateItemBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import app.helpers.avatarIconRes
import app.helpers.iconTintRes
import app.helpers.leadingImage
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device

class DeviceListAdapter : RecyclerView.Adapter<UpdateViewHolder>() {
    /**
     * Must be assigned before the adapter is attached, because getItemCount reads it and an unset
     * lateinit throws.
     */
    lateinit var items: List<Device>

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: UpdateViewHolder,
        position: Int,
    ) {
        val device = items[position]
        val item = holder.binding.item
        val context = item.context
        item.setHeader(ListItemHeader(device.title))
        item.leadingImage(device.photoRes)
        item.setHint(context.getString(R.string.charge_level, device.batteryLevel))
        item.setHintColor(R.color.text_critical)
        item.setTrailingItem(ControlType.ICON)
        item.avatarIconRes(R.drawable.ic_hardware_battery)
        item.iconTintRes(R.color.icon_critical)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): UpdateViewHolder =
        UpdateViewHolder(
            DeviceUpdateItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
            ),
        )
}
