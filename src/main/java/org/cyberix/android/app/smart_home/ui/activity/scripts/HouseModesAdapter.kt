/*
 * The house-mode choices of HouseModeBottomSheet as radio rows: each mode with its state icon, the
 * current mode checked. A tap hands the mode to the sheet's HouseModeSelectAction, which sets it
 * and marks it selected here.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelper
import app.targetcache.AppHelpers
import app.ui.binding.ListItemPairBinding
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.EnumValue

class HouseModesAdapter(private val onModeSelected: HouseModeSelectAction) : RecyclerView.Adapter<RadioViewHolder>() {

    /** The options shown; the sheet refills this list in place. */
    val modes = ArrayList<EnumValue>()

    /** Id of the current house mode; no row is checked while it is null. */
    var selectedId: String? = null

    override fun getItemCount(): Int = modes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_house_mode, parent, false) as CyberixListItem
        return RadioViewHolder(ListItemPairBinding(item, item, 3))
    }

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        val option = modes[position]
        holder.binding.secondItem.apply {
            // A null title shows as an empty header.
            setHeader(ListItemHeader(option.title ?: ""))
            AppHelper.setLeadingIconRes(this, AppHelpers.getStateIconRes(option.id))
            AppHelper.setLeadingIconTint(this, R.color.icon_brand)
            AppHelper.setTrailingRadioChecked(this, option.id == selectedId)
            RadioViewHolder.disableRadioClicks(this)
        }
        holder.itemView.setOnClickListener { onModeSelected(option) }
    }
}
