/*
 * Binds each SectionItem in sectionItems to a RoomViewHolder, which holds a header row and a
 * nested InnerItemAdapter listing that section's inner items. The header row shows the room title
 * and a trailing switch. Row clicks and switch toggles go through the holders to the
 * DashboardPresenter passed in. The owner must assign sectionItems and then notify; while
 * sectionItems is null the list has no rows.
 */
package app.syrabex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listitem.setTrailingSwitchChecked
import listitem.setTrailingSwitchEnabled
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

/**
 * ROOM ADAPTER
 * Список комнат с их устройствами
 */
class SectionAdapter(
    private val clickListener: DashboardPresenter,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var sectionItems: List<SectionItem>? = null

    override fun getItemCount(): Int {
        return sectionItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val roomHolder = holder as RoomViewHolder
        // A null sectionItems skips binding, but position must still be inside the list.
        val section = sectionItems?.get(position) ?: return

        val headView = roomHolder.headView
        roomHolder.sectionItem = section

        timber.log.Timber.i("setSection %s", section.locationTitle)

        // An empty location marks items that belong to no room, and these are titled with the
        // without_group string instead.
        val title = when {
            section.location.isEmpty() -> roomHolder.itemView.context.getString(R.string.without_group)
            else -> section.locationTitle.orEmpty()
        }
        headView.setHeader(ListItemHeader(title))
        // The room counts as connected if at least one inner item has no warning. For example,
        // three devices with two warnings still enable the header click and the switch.
        val isConnected = section.innerItems.any { GuardHeaderItem.findWarning(it) == null }

        headView.getChildAt(0)?.let {
            it.isClickable = isConnected
        }

        // bindingInProgress is raised around these programmatic switch updates so that
        // RoomViewHolder's change listener ignores them and sends no toggle to the presenter.
        roomHolder.bindingInProgress = true
        headView.setTrailingSwitchChecked(section.isPosition)
        headView.setTrailingSwitchEnabled(isConnected)
        roomHolder.bindingInProgress = false

        roomHolder.devicesAdapter.apply {
            items = section.innerItems
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_light_service_room, parent, false)
        return RoomViewHolder(itemView, clickListener)
    }

}
