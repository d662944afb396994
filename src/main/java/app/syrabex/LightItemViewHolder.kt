/*
 * Holds one device row: it keeps the bound inner item and the header and hint text colors captured
 * at creation. It forwards row clicks and trailing switch toggles to the DashboardListener. During
 * binding, InnerItemAdapter sets innerItem and switches the text between the captured colors and
 * disabledColor.
 */
package app.syrabex

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listitem.setTrailingSwitchChangeListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

/**
 * INNER ITEM VIEW HOLDER
 * Отображение устройства
 */
class LightItemViewHolder(
    itemView: CyberixListItem,
    val clickListener: DashboardListener
) : RecyclerView.ViewHolder(itemView) {

    var innerItem: SectionItem.InnerItem? = null

    val headerView = itemView.findViewById<TextView>(R.id.header)
    val hintView = itemView.findViewById<TextView>(R.id.hint)
    /**
     * The original colors are saved before any binding, so a row dimmed with disabledColor can be
     * restored when it is reused for an item without a warning.
     */
    val headerColors: ColorStateList? = headerView?.textColors
    val hintColors: ColorStateList? = hintView?.textColors
    val disabledColor = itemView.context.getColor(R.color.text_disabled)

    var bindingInProgress = false

    init {
        itemView.setOnItemClickListener {
            clickListener.onItemInnerClick(this)
        }
        // Toggles made while bindingInProgress is set come from InnerItemAdapter updating the
        // switch, and are not reported.
        itemView.setTrailingSwitchChangeListener { _, isChecked ->
            if (bindingInProgress) return@setTrailingSwitchChangeListener

            clickListener.onClickLightSwitch(this, isChecked)
        }
    }

}
