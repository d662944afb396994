/*
 * Holds one room row: an CyberixListItem header and a nested RecyclerView of devices backed by its
 * own InnerItemAdapter. The same presenter receives header clicks, header switch toggles and,
 * through the inner adapter, device events. SectionAdapter fills sectionItem and the inner items
 * on each bind.
 */
package app.syrabex

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import listitem.setTrailingSwitchChangeListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

/**
 * ROOM VIEW HOLDER
 * Отображение комнаты
 */
class RoomViewHolder(view: View, onLightingClickListener: DashboardPresenter) : RecyclerView.ViewHolder(view) {

    val headView = view.findViewById<CyberixListItem>(R.id.roomHeadView)
    val devicesAdapter = InnerItemAdapter(onLightingClickListener)
    var sectionItem: SectionItem? = null

    var bindingInProgress = false

    init {
        // The nested list is set up once per holder. Turning off change animations lets inner rows
        // rebind without a cross-fade.
        view.findViewById<RecyclerView>(R.id.roomDevices).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(view.context)
            adapter = devicesAdapter
        }

        headView.setOnItemClickListener {
            onLightingClickListener.onItemSectionHeaderClick(this)
        }
        // Switch changes made by SectionAdapter while bindingInProgress is true are ignored, so
        // only user toggles reach onClickHeaderSwitch.
        headView.setTrailingSwitchChangeListener { _, isChecked ->
            if (bindingInProgress) return@setTrailingSwitchChangeListener

            onLightingClickListener.onClickHeaderSwitch(this, isChecked)
        }

    }

}
