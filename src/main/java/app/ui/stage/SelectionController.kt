/*
 * Single-choice list of houses: one radio row per house, checked for the row whose title is
 * selectedId. Written from its callers, the house picker (HousePickBottomSheet, whose
 * HousePickSelection moves the check with positionOf and notifyItemChanged).
 */
package app.ui.stage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import house.HouseItemListener
import house.ShellHouse
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixRadioButton

class SelectionController(
    val items: List<ShellHouse>,
    val listener: HouseItemListener,
    var selectedId: Any?,
    /** True: a row tap opens the house (onHouseClicked); false: it chooses the row (onHouseSelected). */
    val clickOpensHouse: Boolean,
) : RecyclerView.Adapter<SelectionController.HouseHolder>() {

    class HouseHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radio: CyberixRadioButton = view.findViewById(R.id.radio)
        val title: TextView = view.findViewById(R.id.title)
    }

    /** Position of the house with this title, or -1. */
    fun positionOf(title: String?): Int = items.indexOfFirst { it.title == title }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HouseHolder =
        HouseHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.feature_camera_item_mode_option, parent, false)
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: HouseHolder, position: Int) {
        val house = items[position]
        holder.title.text = house.title
        holder.radio.isChecked = house.title == selectedId
        val click = View.OnClickListener {
            if (clickOpensHouse) listener.onHouseClicked(house) else listener.onHouseSelected(house)
        }
        holder.itemView.setOnClickListener(click)
        holder.radio.setOnClickListener(click)
    }
}
