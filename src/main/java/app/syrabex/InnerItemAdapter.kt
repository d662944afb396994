/*
 * Binds a room's inner items to device rows: title, device icon, a hint that is either a warning
 * or an on/off text, text colors and the trailing switch. Each RoomViewHolder owns one instance,
 * and SectionAdapter replaces its items and notifies it on every room bind.
 */
package app.syrabex

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import listitem.setTrailingSwitchChecked
import listitem.setTrailingSwitchEnabled
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

/**
 * INNER ITEM ADAPTER
 */
class InnerItemAdapter(private val clickListener: DashboardListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by SectionAdapter; an empty list shows no rows.
     */
    var items: List<SectionItem.InnerItem> = emptyList()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lightHolder = holder as LightItemViewHolder
        val innerItem = items[position]

        val headerView = lightHolder.headerView
        val hintView = lightHolder.hintView

        lightHolder.innerItem = innerItem

        val itemView = lightHolder.itemView as CyberixListItem
        itemView.setHeader(ListItemHeader(innerItem.title.orEmpty()))

        val deviceUid = innerItem.nodeId
        // Requires the listener to be a DashboardPresenter, because the icon comes from its
        // fragment's devicesViewModel, looked up by the item's nodeId.
        val deviceModel = (clickListener as DashboardPresenter).fragment.devicesViewModel.getDeviceByUid(deviceUid)

        val imageView = itemView.findViewById<ImageView>(R.id.leading)
        imageView?.setImageResource(deviceModel.photoRes)

        val warningHint = GuardHeaderItem.findWarning(innerItem)
        // A warning string from GuardHeaderItem takes precedence. Without one the hint follows
        // isOn; for example, an item with no warning and isOn false shows warning_on_off.
        val hintRes = warningHint
            ?: if (innerItem.isOn) R.string.regular_on_off else R.string.warning_on_off
        itemView.setHint(itemView.context.getString(hintRes))

        // Colors are set in both branches because holders are reused: a row dimmed for a warned
        // item must be restored when it is rebound to one without a warning.
        if (warningHint == null) {
            lightHolder.headerColors?.let { headerView?.setTextColor(it) }
            lightHolder.hintColors?.let { hintView?.setTextColor(it) }
        } else {
            headerView?.setTextColor(lightHolder.disabledColor)
            hintView?.setTextColor(lightHolder.disabledColor)
        }

        // The flag suppresses LightItemViewHolder's switch listener during these calls. An item
        // with a warning gets a disabled switch.
        lightHolder.bindingInProgress = true
        itemView.setTrailingSwitchChecked(innerItem.isOn)
        itemView.setTrailingSwitchEnabled(warningHint == null)
        lightHolder.bindingInProgress = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_light_service_item, parent, false)
        return LightItemViewHolder(itemView as CyberixListItem, clickListener)
    }

}
